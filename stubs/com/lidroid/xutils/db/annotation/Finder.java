// Stand-in for xUtils 2 (db.annotation.Finder), which is not served here; written from its callers.
// Marks a FinderLazyLoader field: rows of its type whose targetColumn equals this row's valueColumn.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Finder {
    String valueColumn();

    String targetColumn();
}

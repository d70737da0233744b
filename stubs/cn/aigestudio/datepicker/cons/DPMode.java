// Stand-in for the AigeStudio DatePicker library (cons.DPMode), which is not served here;
// written from its callers.
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    SINGLE
}

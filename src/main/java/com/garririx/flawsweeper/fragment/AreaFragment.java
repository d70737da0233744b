/*
 * Lets the user pick an area in stages or pick a school, then saves the choice to shared
 * preferences, sends it to the server through EditorRequestManager and closes the activity. The
 * "flag" argument picks the mode: "0" walks three levels of AreaManager lists, with level tracking
 * the depth, and any other value lists schools for the saved area_code. Each click in area mode
 * loads the next list and installs a new adapter. For the four names in city, the second pick
 * already finishes the flow.
 */
package com.garririx.flawsweeper.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.garririx.flawsweeper.R;
import com.garririx.flawsweeper.adapter.AreaAdapter;
import com.garririx.flawsweeper.base.BaseFragment;
import com.garririx.flawsweeper.entity.Area;
import com.garririx.flawsweeper.manage.AreaManager;
import com.garririx.flawsweeper.manage.EditorRequestManager;
import com.garririx.flawsweeper.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AreaFragment extends BaseFragment{
	/**
	 * All eight profile keys start empty; only area or school is filled in before editUserInfo is
	 * called.
	 */
	HashMap<String, String> args = new HashMap<String, String>();
	@Bind(R.id.lv_area)
	ListView lv_area;
	private AreaAdapter areaAdapter;
	private List<Area> areaSchoolList;
	/**
	 * Depth in mode "0": 0 is the first list, 1 the second, 2 the third; each click advances it.
	 */
	private int level = 0;
	private String[] city = {"北京", "天津", "上海", "重庆"};
	private String value = "";
	String flag = "";
	String pname, cname, aname,sname,code,area_code;

	@Override
	public View initView() {
		View contentView= LayoutInflater.from(activity).inflate(R.layout.activity_area, null);
		return contentView;
	}

	@Override
	public void initData() {
		args.put("avatar", "");
		args.put("nickname", "");
		args.put("gender", "");
		args.put("area", "");
		args.put("school", "");
		args.put("grade", "");
		args.put("class", "");
		args.put("email", "");
		AreaManager.initAreaDB(activity);
		// getArguments() must be non-null; when no flag is given, flag stays empty and school mode
		// runs.
		if (getArguments().getString("flag") != null) {
			flag = getArguments().getString("flag");
		}
		if (flag.equals("0")) {
			if (areaSchoolList != null) {
				areaSchoolList.clear();
			}
			areaSchoolList = AreaManager.getAreaDatas(0, "",
					"");
		} else {
			// area_code is written by an earlier area pick; appending "" turns the stored value
			// into a string code.
			areaSchoolList = AreaManager.getAreaDatas(3, SharePreferenceUtil.getParam(activity, "area_code", "")+"", "");
		}
		// Guard so the adapter never receives a null list.
		if (areaSchoolList == null) {
			areaSchoolList = new ArrayList<Area>();
		}
		areaAdapter = new AreaAdapter(activity, areaSchoolList);
		lv_area.setAdapter(areaAdapter);
		lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (flag.equals("0")) {
					switch (level) {
						case 0:
							pname = areaSchoolList.get(position).getName();
							code= areaSchoolList.get(position).getCode()+"";
							areaSchoolList.clear();
							areaSchoolList = AreaManager.getAreaDatas(1, code,
									"");
							// A new adapter is needed because areaSchoolList now points to a
							// different list object than the old adapter holds.
							areaAdapter = new AreaAdapter(activity, areaSchoolList);
							lv_area.setAdapter(areaAdapter);
							level = 1;
							SharePreferenceUtil.setParam(activity, "pname", pname);
							// Blanks the next level's saved name so an old choice does not survive
							// a new pick.
							SharePreferenceUtil.setParam(activity, "cname", "");
							break;
						case 1:
							cname = areaSchoolList.get(position).getName();
							code= areaSchoolList.get(position).getCode()+"";
							areaSchoolList.clear();
							areaSchoolList = AreaManager.getAreaDatas(2, code,
									"");
							areaAdapter = new AreaAdapter(activity, areaSchoolList);
							lv_area.setAdapter(areaAdapter);
							SharePreferenceUtil.setParam(activity, "cname", cname);
							SharePreferenceUtil.setParam(activity, "aname", "");
							level = 2;
							// When pname is one of the names in city, the second pick ends the
							// flow: this level's code becomes area_code and the area text has two
							// parts joined by two spaces, e.g. pname "上海" with cname "X" gives "上海
							// X".
							for (int i = 0; i < city.length; i++) {
								if (pname.equals(city[i])) {
									SharePreferenceUtil.setParam(activity, "area_code", code);

									args.put("area", pname + "  " + cname);
									EditorRequestManager.editUserInfo(activity, args, "?area=" + pname + "  " + cname);
									SharePreferenceUtil.setParam(activity, "area", pname + "  " + cname);
									activity.finish();
								}
							}
							break;
						case 2:
							aname = areaSchoolList.get(position).getName();
							// This third-level code overwrites area_code, which school mode later
							// reads.
							area_code= areaSchoolList.get(position).getCode()+"";
							areaSchoolList.clear();
							SharePreferenceUtil.setParam(activity, "aname", aname);
							SharePreferenceUtil.setParam(activity, "area_code", area_code);
							args.put("area", pname + "  " + cname + "  " + aname);
							EditorRequestManager.editUserInfo(activity, args, "?area=" + pname + "  " + cname + "  " + aname);
							SharePreferenceUtil.setParam(activity, "area", pname + "  " + cname + "  " + aname);
							activity.finish();
							break;
					}
				} else {
					// School mode has no levels: one click saves sname and school, sends the
					// school and closes.
					sname = areaSchoolList.get(position).getName();
					SharePreferenceUtil.setParam(activity, "sname", sname);
					args.put("school", sname);
					EditorRequestManager.editUserInfo(activity, args, "?school=" + sname);
					SharePreferenceUtil.setParam(activity, "school", sname);
					activity.finish();
				}
			}
		});
	}

}

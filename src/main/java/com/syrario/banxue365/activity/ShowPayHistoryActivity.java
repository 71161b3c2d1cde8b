/*
 * Shows a user's recharge history, which the caller passes in as a JSON array string in the
 * "datas" extra, one row per record. initData parses each object into a map of order number,
 * amount, pay time and status. It then binds that list to the ListView through a CommonAdapter
 * whose rows alternate background colors. The back image only finishes the activity.
 */
package com.syrario.banxue365.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.syrario.banxue365.R;
import com.syrario.banxue365.adapter.CommonAdapter;
import com.syrario.banxue365.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示充值历史
 *
 */
@SuppressLint("ResourceAsColor")
public class ShowPayHistoryActivity  extends BaseActivity {

	private ListView payHistoryList;
	private ImageView backBtn;
	
	private List<Map<String, String>> data;

	@Override
	protected void initLayout() {
		setContentView(R.layout.show_pay_history_activity);

	}

	@Override
	protected void initView() {
		backBtn = (ImageView) findViewById(R.id.pay_title_back);
		payHistoryList = (ListView) findViewById(R.id.pay_history_list);
	}

	@Override
	protected void initEvent() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		data = new ArrayList<Map<String, String>>();
		Intent intent = getIntent();
		try {
			// A key missing from a record becomes an empty string through optString rather than an
			// error. A parse failure goes to the catch below and leaves the list with no adapter.
			JSONArray datas = new JSONArray(intent.getStringExtra("datas"));
			for(int i = 0; i < datas.length(); ++i){
				JSONObject job = datas.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("ordernumber", job.optString("ordernumber"));
				map.put("money", job.optString("money")) ;
				map.put("paytime", job.optString("paytime"));
				map.put("paystatus", job.optString("paystatus"));
				data.add(map);
			}
			// An empty array sets no adapter, so the ListView stays blank.
			if(data.size() > 0){
				CommonAdapter<Map<String, String>> adapter = new CommonAdapter<Map<String, String>>(mContext, data, R.layout.pay_history_item) {
					
					@Override
					public void convert(ViewHolder helper, Map<String, String> item) {
						helper.setText(R.id.pay_item_orderno, item.get("ordernumber"));
						helper.setText(R.id.pay_item_money, item.get("money"));
						helper.setText(R.id.pay_item_paytime, item.get("paytime"));
						helper.setText(R.id.pay_item_paystatus, item.get("paystatus"));
						// Rows alternate by position: positions 0, 2 and 4 get white, and 1, 3 and
						// 5 get list_stork_color.
						int color = R.color.list_stork_color;
						if(helper.getPosition() % 2 == 0){
							color = R.color.white;
						}
						helper.getConvertView().setBackgroundResource(color);
					}
				};
				payHistoryList.setAdapter(adapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

/*
 * Second registration step, where the user picks one of three company options (new, add or none).
 * Each option forwards the intent that opened this screen to RegisterThreeActivity, with a "type"
 * extra set to "new", "add" or "no", and the back image just finishes. The activity adds itself to
 * the shared RegisterOneActivity.reglist in onMainCreate and removes itself in onDestroy, so the
 * list holds this instance only while it is alive.
 */
package com.bradatro.eforp.views.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bradatro.hengsheng.R;

public class RegisterTwoActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView titleImageLife;
	private LinearLayout newCompany, addCompany, noCompany;

	@Override
	protected void onMainCreate(Bundle savedInstanceState) {
		// Registers before the layout is built; onDestroy undoes it, so each add is paired with
		// exactly one remove.
		RegisterOneActivity.reglist.add(this);
		setContentView(R.layout.activity_register_two);
		initComponent();
		initDataAndEvent();
	}

	@Override
	public void onDestroy() {
		RegisterOneActivity.reglist.remove(this);
		super.onDestroy();
	}

	private void initComponent() {
		titleImageLife = ((ImageView) findViewById(R.id.Title_Image_life));
		newCompany = (LinearLayout) findViewById(R.id.newCompany);
		addCompany = (LinearLayout) findViewById(R.id.addCompany);
		noCompany = (LinearLayout) findViewById(R.id.noCompany);
	}

	private void initDataAndEvent() {
		titleImageLife.setOnClickListener(this);
		newCompany.setOnClickListener(this);
		addCompany.setOnClickListener(this);
		noCompany.setOnClickListener(this);
		// The caller must pass a Bundle under "extra"; only an os_type of "complete_info" changes
		// the screen, by hiding the "no company" option.
		Intent datatype = this.getIntent();
		Bundle bd=datatype.getBundleExtra("extra");
		String os_type =bd.getString("os_type");
		if("complete_info".equals(os_type)){
			noCompany.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		// Reuses the incoming intent rather than a fresh one, so every extra that reached this
		// screen, including the "extra" bundle, is carried on to RegisterThreeActivity; putExtra
		// then replaces any earlier "type".
		Intent intent = getIntent();
		switch (v.getId()) {
		case R.id.Title_Image_life:
			finish();
			break;
		case R.id.newCompany:
			intent.setClass(this, RegisterThreeActivity.class);
			intent.putExtra("type", "new");
			startActivity(intent);
			break;
		case R.id.addCompany:
			intent.setClass(this, RegisterThreeActivity.class);
			intent.putExtra("type", "add");
			startActivity(intent);
			break;
		case R.id.noCompany:
			intent.setClass(this, RegisterThreeActivity.class);
			intent.putExtra("type", "no");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}

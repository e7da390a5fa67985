/*
 * Shows a searchable contact list, filtered by company, that the user scrolls with a side letter
 * bar. onCreateView binds the views and wires the search box, side bar and company picker, then
 * calls getMsg to ask the server for the user's companies. The reply sets the static compid, fills
 * the picker arrays and loads the first list. Every list change goes through setList, which gives
 * each record a sort letter, sorts the copies and replaces tongXunLuAdapter. The side bar jumps
 * within whichever adapter setList built last.
 */
package com.bradatro.eforp.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradatro.eforp.service.Config;
import com.bradatro.eforp.service.http.HttpUtil;
import com.bradatro.eforp.system.EforpApplication;
import com.bradatro.eforp.utils.CharacterParser;
import com.bradatro.eforp.utils.PinyinComparator;
import com.bradatro.eforp.utils.PreferenceUtils;
import com.bradatro.eforp.utils.Utils;
import com.bradatro.eforp.view.ClearEditText;
import com.bradatro.eforp.view.ShowView;
import com.bradatro.eforp.view.SideBar;
import com.bradatro.eforp.views.activity.BaseActivity;
import com.bradatro.eforp.views.activity.SignInActivity;
import com.bradatro.eforp.views.adapter.TongXunLuAdapter;
import com.bradatro.hengsheng.R;
import com.lanlatia.addressbook.AddBookPo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录
 *
 */
@SuppressLint("ValidFragment")
public class TongXunLuFragment extends Fragment
{
	private RelativeLayout topbar_RelativeLayout;
	private ImageView title_Image_life, title_Image_right, title_Image_right02;
	private Button title_Button_right;
	private TextView title_Text_content;

	private ListView tongXunLv_ListView;
	private TongXunLuAdapter tongXunLuAdapter;
	private TextView tongXunLv_dialog;
	private SideBar tongXunLv_Sidrbar;

	private ClearEditText tongXunLu_Edit_Name;
	private TextView tongXun_Text_Type;

	/**
	 * Static, so its value is shared by every instance and outlives this view. It stays empty
	 * until the server reply or a picker choice sets it, and every filtered query passes it as the
	 * company filter.
	 */
	public static String compid = "";
	/**
	 * Parallel to compabyID: index i in both arrays refers to the same company. Both are filled
	 * only when the server returns more than one company.
	 */
	private String[] compabyList;
	private String[] compabyID;

	/**
	 * Turns names into pinyin so setList can derive an A-Z sort letter for Chinese names.
	 */
	private CharacterParser characterParser = CharacterParser.getInstance();
	@SuppressWarnings("rawtypes")
	private PinyinComparator pinyinComparator = new PinyinComparator();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		View newsLayout = inflater.inflate(R.layout.chat_tongxunlu, container,
				false);

		topbar_RelativeLayout = (RelativeLayout) newsLayout
				.findViewById(R.id.topbar_RelativeLayout);
		topbar_RelativeLayout.setBackgroundResource(R.color.titlebg);

		title_Image_life = (ImageView) newsLayout
				.findViewById(R.id.Title_Image_life);
		title_Image_right = (ImageView) newsLayout
				.findViewById(R.id.Title_Image_right);
		title_Button_right = (Button) newsLayout
				.findViewById(R.id.Title_Button_right);

		title_Image_right02 = (ImageView) newsLayout
				.findViewById(R.id.Title_Image_right02);

		title_Image_life.setImageResource(R.drawable.qiandao);
		title_Image_right02.setVisibility(View.GONE);

		title_Text_content = (TextView) newsLayout
				.findViewById(R.id.Title_Text_content);
		title_Text_content.setText("");

		title_Image_life.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), SignInActivity.class);
				startActivity(intent);
			}
		});

		title_Image_right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ShowView.showWindow(v, getActivity());
			}
		});

		tongXunLv_ListView = (ListView) newsLayout
				.findViewById(R.id.TongXunLv_ListView);
		tongXunLv_dialog = (TextView) newsLayout
				.findViewById(R.id.TongXunLv_dialog);
		tongXunLv_Sidrbar = (SideBar) newsLayout
				.findViewById(R.id.TongXunLv_Sidrbar);

		tongXunLu_Edit_Name = (ClearEditText) newsLayout
				.findViewById(R.id.TongXunLu_Edit_Name);
		tongXun_Text_Type = (TextView) newsLayout
				.findViewById(R.id.TongXun_Text_Type);

		// Hands the overlay text view to the side bar, which shows the letter being touched there.
		tongXunLv_Sidrbar.setTextView(tongXunLv_dialog);

		tongXunLu_Edit_Name.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// Every keystroke re-queries the local database with the current text and compid,
				// so each change rebuilds the list and its adapter.
				setList(EforpApplication.dbManager.getChatGroup(PreferenceUtils.getUser()
						.getUserID(), s.toString(), compid, true));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});

		tongXunLv_Sidrbar
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
				{
					@SuppressLint("NewApi")
					@Override
					public void onTouchingLetterChanged(String s)
					{
						// list not loaded yet
						if (tongXunLuAdapter == null)
						{
							return;
						}
						// 该字母首次出现的位置
						int position = tongXunLuAdapter
								.getPositionForSection(s.charAt(0));
						if (position != -1)
						{
							tongXunLv_ListView.setSelection(position);
						}
					}
				});

		tongXun_Text_Type.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AlertDialog.Builder builder3 = new AlertDialog.Builder(
						getActivity());
				builder3.setTitle("请选择!");
				builder3.setIcon(android.R.drawable.ic_dialog_info);
				builder3.setItems(compabyList, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Clearing the search box fires onTextChanged before compid changes, so
						// this runs one query with the old company. The query at the end of this
						// handler then replaces that list with one for the new company.
						tongXunLu_Edit_Name.setText("");
						compid = compabyID[which];

						String ss = compabyList[which];
						// Limits the label to six characters: an eight-character name shows as its
						// first six characters plus "...".
						if (ss.length() > 6)
						{
							ss = ss.substring(0, 6) + "...";
						}

						tongXun_Text_Type.setText(ss);
						setList(EforpApplication.dbManager.getChatGroup(PreferenceUtils.getUser()
								.getUserID(), tongXunLu_Edit_Name.getText()
								.toString(), compid, true));
						dialog.dismiss();
					}
				});
				AlertDialog dialog3 = builder3.create();
				dialog3.show();
			}
		});
		// Called last so that all views and listeners exist before the asynchronous reply can
		// touch them.
		getMsg();
		return newsLayout;
	}

	protected void onRestart()
	{
		Utils.print("=====刷新");
		// Uses the two-argument query, so this list applies neither the search text nor compid.
		setList(EforpApplication.dbManager.getChatGroup(PreferenceUtils.getUser()
						.getUserID(), true));
	}

	/**
	 * 获取公司
	 */
	private void getMsg()
	{
		// Without a connection only a toast appears. No list is loaded and tongXunLuAdapter stays
		// null.
		if (!Utils.haveInternet(getActivity()))
		{
			BaseActivity.showToastMessage(getActivity(),
					getActivity().getString(R.string.networ_anomalies));
		} else
		{
			// The request goes out as a GET whose single p parameter carries the JSON body.
			String getAddressBook = Config.URL_API_SERVER + Config.URL_GET_RELEASE + "?p=";
			JSONObject jsonObject1 = new JSONObject();

			try
			{
				jsonObject1.putOpt("token", PreferenceUtils.getUser().getToken());
				jsonObject1.putOpt("function", "getcompsforim");
				String jsonParam = jsonObject1.toString();
				Utils.print("send===" + getAddressBook + jsonParam);

				// The JSON is URL-encoded as UTF-8 so its quotes and braces survive in the query
				// string.
				getAddressBook = getAddressBook + URLEncoder.encode(jsonParam, "UTF-8");
				HttpUtil.get(getActivity(), getAddressBook,
						new HttpUtil.ResponseListener()
						{
							@Override
							public void responseListener(String result)
							{
								Utils.print("result==" + result);
								// Hides the shared progress dialog before any branch runs, so it
								// closes on success and on failure alike.
								BaseActivity.hideProgressDialog();
								// An empty body is reported the same way as a network failure.
								if (result.isEmpty())
								{
									BaseActivity.showToastMessage(getActivity(),
											getActivity().getString(R.string.networ_anomalies));
								} else
								{
									try
									{
										JSONObject jsonObject = new JSONObject(result);
										// Only ret equal to 1 counts as success; any other value
										// shows the server's msg text.
										if (jsonObject.optInt("ret") == 1)
										{
											// businessdata and comps arrive as strings holding
											// JSON, so each is parsed again.
											JSONObject jsonObject2 = new JSONObject(jsonObject.optString("businessdata"));
											JSONArray jsonArray = new JSONArray(jsonObject2.optString("comps"));

											// Three cases follow. More than one company fills the
											// picker and selects the first. Exactly one hides the
											// picker. None hides the picker and loads no list.
											if (jsonArray.length() > 1)
											{
												compabyList = new String[jsonArray.length()];
												compabyID = new String[jsonArray.length()];

												for (int nx = 0; nx < jsonArray.length(); nx++)
												{
													JSONObject compObject = new JSONObject(jsonArray.get(nx).toString());

													// The first company becomes the default selection,
													// so the list loads once here and not on every pass
													// of the loop.
													if (nx == 0)
													{
														compid = compObject.optString("id");

														String ss = compObject.optString("name");
														if (ss.length() > 6)
														{
															ss = ss.substring(0, 6) + "...";
														}

														tongXun_Text_Type.setText(ss);
														setList(EforpApplication.dbManager.getChatGroup(PreferenceUtils.getUser().getUserID(),
														 		tongXunLu_Edit_Name.getText().toString(),
																compid, true));
													}
													compabyList[nx] = compObject.optString("name");
													compabyID[nx] = compObject.optString("id");
												}
											} else if (jsonArray.length() == 1)
											{
												JSONObject compObject = new JSONObject(jsonArray.get(0).toString());
												compid = compObject.optString("id");

												String ss = compObject.optString("name");
												if (ss.length() > 6)
												{
													ss = ss.substring(0, 6) + "...";
												}
												tongXun_Text_Type.setText(ss);
												// With a single company the label is set but hidden,
												// so the picker cannot be opened.
												tongXun_Text_Type.setVisibility(View.GONE);

												setList(EforpApplication.dbManager.getChatGroup(PreferenceUtils.getUser().getUserID(),
														tongXunLu_Edit_Name.getText().toString(),
														compid, true));
											} else
											{
												tongXun_Text_Type.setVisibility(View.GONE);
											}
										} else
										{
											BaseActivity.showToastMessage(getActivity(),
													jsonObject.optString("msg"));
										}
									} catch (JSONException e)
									{
										Utils.print("错误＝＝" + e);
										BaseActivity.showToastMessage(getActivity(),
												getActivity().getString(R.string.networ_anomalies));
									}
								}
							}
						}, true);
			} catch (Exception e)
			{
				Utils.print("错误＝＝" + e);
				BaseActivity.showToastMessage(getActivity(),
						"无法连接服务器，请检查网络");
			}
		}
	}

	/**
	 * 排序
	 */
	private void setList(List<AddBookPo> addBookPoList)
	{
		// Builds fresh AddBookPo copies carrying the company, department, id and photo, plus a
		// sort letter and a display name.
		ArrayList<AddBookPo> mSortList = new ArrayList<AddBookPo>();
		int num = addBookPoList.size();
		for (int nx = 0; nx < num; nx++)
		{
			AddBookPo addBookPo = new AddBookPo();

			addBookPo.setCompid(addBookPoList.get(nx).getCompid());
			addBookPo.setDeptid(addBookPoList.get(nx).getDeptid());
			addBookPo.setId(addBookPoList.get(nx).getId());
			addBookPo.setPhotourl(addBookPoList.get(nx).getPhotourl());

			String xing = addBookPoList.get(nx).getName();

			if (!Utils.isEmpty(xing))
			{
				String firstChar = xing.substring(0, 1);
				// A leading ☆ groups the entry under ☆ and strips that character from the name.
				// For example, "☆Li" sorts under ☆ and shows as "Li".
				if (firstChar.equals("☆"))
				{
					addBookPo.setSortLetters("☆");
					String name = xing.substring(1, xing.length());
					addBookPo.setName(name);
				} else
				{
					String pinyin = characterParser.getSelling(addBookPoList.get(nx)
							.getName());
					// Takes the first pinyin character in upper case. For a name whose pinyin
					// starts with "w" this gives "W"; a name starting with a digit fails the [A-Z]
					// test and falls under "#".
					String sortString = pinyin.substring(0, 1).toUpperCase();

					if (sortString.matches("[A-Z]"))
					{
						addBookPo.setSortLetters(sortString.toUpperCase());
						addBookPo.setName(xing);
					} else
					{
						addBookPo.setSortLetters("#");
						addBookPo.setName(xing);
					}
				}
			} else
			{
				// A name that Utils.isEmpty rejects cannot be cut with substring, so it goes
				// straight to "#".
				addBookPo.setSortLetters("#");
				addBookPo.setName(xing);
			}
			mSortList.add(addBookPo);
		}
		// 根据a-z进行排序源数据
		Collections.sort(mSortList, pinyinComparator);
		// Each call creates a new adapter, so the side bar's section lookup always works on the
		// newest sorted list.
		tongXunLuAdapter = new TongXunLuAdapter(getActivity(), mSortList);
		tongXunLv_ListView.setAdapter(tongXunLuAdapter);
	}
}

/*
 * Edits one field of the signed-in user's profile. The field code comes from the launching
 * intent's "type" extra, and the id and token come from shared preferences. Leaving by the back
 * image button or by the hardware back key runs the same steps. Empty text returns to
 * UserInfoActivity without saving. Text that fails the check for its type is cleared with a toast.
 * Other text is posted to the account service as msgtype 7, and a successful reply opens the next
 * screen and closes this one.
 */
package com.evretec.chaogainian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.evretec.chaogainian.R;
import com.evretec.chaogainian.bean.RegisterResponse;
import com.evretec.chaogainian.util.netUtil;
import com.evretec.chaogainian.util.spUtil;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

//修改用户信息
public class UserModifActivity extends Activity {

	/**
	 * Pressing this button submits the edited value rather than only closing the screen; see
	 * initListener.
	 */
	private ImageButton modifBack;
	private EditText et_modifInfo;

	/**
	 * userid and usertoken come from shared preferences in onCreate, each defaulting to an empty
	 * string, and are sent unchanged with every save request.
	 */
	private String userid;
	private String usertoken;
	/**
	 * Field code "1" to "7" from the intent; it picks the validation branch, is posted as the
	 * form's type field and decides which screen opens after a save.
	 */
	private String type;
	/**
	 * Last trimmed text taken from the input; written by both exit paths and read by the request
	 * each of them builds.
	 */
	private String value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_mod);
		userid = spUtil.getString(getBaseContext(), "userId", "");
		usertoken = spUtil.getString(getBaseContext(), "userToken",
				"");

		// initData runs first so type is set before any listener reads it; initView must precede
		// initListener because the listener is attached to a view that initView looks up.
		initData();
		initView();
		initListener();

	}

	/**
	 * Paired with onPause so Umeng analytics can time the span this screen is visible.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		modifBack = (ImageButton) findViewById(R.id.modif_back);
		et_modifInfo = (EditText) findViewById(R.id.et_modifInfo);
	}

	private void initListener() {
		modifBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty, so it leaves without
				// saving.
				value = et_modifInfo.getText().toString().trim();
				if (value.equals("")) {
					// Closing first and then starting UserInfoActivity replaces this screen;
					// nothing is sent to the server.
					finish();
					Intent intent = new Intent(getBaseContext(),
							UserInfoActivity.class);
					startActivity(intent);
					return;
				} else {
					// Each branch returns early on bad input after clearing the field and focusing
					// it, so no request is built; a type outside "1" to "7" skips every check and
					// is sent as is.
					if (type.equals("1")) {
						// The limit counts UTF-16 chars, so a nine-character nickname such as
						// "abcdefghi" is rejected while an eight-character one passes.
						if (value.length() > 8) {
							Toast.makeText(getBaseContext(),
									"抱歉，昵称最大长度为8位", Toast.LENGTH_SHORT)
									.show();
							et_modifInfo.setText("");
							et_modifInfo.requestFocus();
							return;
						}
					} else if (type.equals("2")) {
						// Only the exact strings 男 or 女 pass; the empty branch means accept and
						// fall through to the request.
						if (value.equals("男") || value.equals("女")) {

						} else {
							Toast.makeText(getBaseContext(), "请输入正确的性别",
									Toast.LENGTH_SHORT).show();
							et_modifInfo.setText("");
							et_modifInfo.requestFocus();
							return;
						}
					} else if (type.equals("3")) {
						// 判断是否数字
						if (!isAge(value)) {
							Toast.makeText(getBaseContext(), "请输入正确的年龄（仅数字）",
									Toast.LENGTH_SHORT).show();
							et_modifInfo.setText("");
							et_modifInfo.requestFocus();
							return;
						}

					} else if (type.equals("4")) {
						// 判断电话长度和是否合法
						// This resolves to the listener's own isChinaPhoneLegal, not the
						// activity's copy.
						if (value.length() != 11 || !isChinaPhoneLegal(value)) {
							Toast.makeText(getBaseContext(), "请输入正确的手机号码",
									Toast.LENGTH_SHORT).show();
							et_modifInfo.setText("");
							et_modifInfo.requestFocus();
							return;
						}

					} else if (type.equals("5")) {
						// School names may be up to 11 chars; types 6 and 7 below share a 6-char
						// limit.
						if (value.length() > 11) {
							Toast.makeText(getBaseContext(), "抱歉，学校名称最长为11位",
									Toast.LENGTH_SHORT).show();
							et_modifInfo.setText("");
							et_modifInfo.requestFocus();
							return;
						}
						
					} else if (type.equals("6")) {
						if (value.length() > 6) {
							Toast.makeText(getBaseContext(), "抱歉，名称最长为6位",
									Toast.LENGTH_SHORT).show();
							et_modifInfo.setText("");
							et_modifInfo.requestFocus();
							return;
						}
					} else if (type.equals("7")) {
						if (value.length() > 6) {
							Toast.makeText(getBaseContext(), "抱歉，名称最长为6位",
									Toast.LENGTH_SHORT).show();
							et_modifInfo.setText("");
							et_modifInfo.requestFocus();
							return;
						}
					}
					// A fresh client is built per submit; the form carries msgtype 7 plus the
					// user's id, token, the field type and the new value.
					OkHttpClient mOkHttpClient = new OkHttpClient();
					FormEncodingBuilder builder = new FormEncodingBuilder();
					builder.add("msgtype", "7");
					builder.add("client", "android");
					builder.add("userid", userid);
					builder.add("usertoken", usertoken);
					builder.add("type", type);
					builder.add("value", value);
					Request request = new Request.Builder()
							.url("https://m.service.example:35357/AppView/UserManage/Account/StudentInfo.aspx").post(builder.build())
							.build();
					// The callbacks run off the main thread. onFailure shows a message, and after a
					// network error or a refused save the screen stays open with the text kept.
					mOkHttpClient.newCall(request).enqueue(new Callback() {

						@Override
						public void onFailure(Request request, IOException e) {
							netUtil.failed(UserModifActivity.this, "修改失败，请重试");
						}

						@Override
						public void onResponse(Response response)
								throws IOException {
							// The reply has the register reply's result field, which says whether
							// the field was saved. A nickname edit returns to UserActivity, every
							// other type to UserInfoActivity.
							RegisterResponse reply = netUtil.fromJson(response, RegisterResponse.class);
							// A null parse result and a false result are both routed through
							// onFailure with a null exception, so the user sees the same retry
							// message.
							if (reply == null || !reply.result) {
								onFailure(response.request(), null);
								return;
							}
							if (type.equals("1")) {
								Intent intent = new Intent(getBaseContext(),
										UserActivity.class);
								startActivity(intent);
								UserModifActivity.this.finish();
							} else {
								Intent intent = new Intent(getBaseContext(),
										UserInfoActivity.class);
								startActivity(intent);
								UserModifActivity.this.finish();
							}

						}
					});
				}

			}

			// 正则表达式判断电话是否合法
			public boolean isChinaPhoneLegal(String phone) throws PatternSyntaxException {
				// Three prefix digits plus \d{8} give exactly 11 chars. 13812345678 matches;
				// 15412345678 fails because 15[0-35-9] excludes 154.
				String regExp = "^((13[0-9])|(15[0-35-9])|(18[0235-9])|(17[0-8])|(147))\\d{8}$";
				// The pattern is compiled again on every call.
				Pattern p = Pattern.compile(regExp);
				Matcher m = p.matcher(phone);
				return m.matches();
			}

		});
	}

	// 重写按下返回键的方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled; it repeats the back button's validation and save flow, and
		// every path returns false, so the key event is never reported as consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			value = et_modifInfo.getText().toString().trim();
			// Unlike the click handler, this path has no early return, but it reaches the final
			// return false with nothing else run.
			if (value.equals("")) {
				finish();
				Intent intent = new Intent(getBaseContext(),
						UserInfoActivity.class);
				startActivity(intent);
			} else {
				if (type.equals("1")) {
					if (value.length() > 8) {
						Toast.makeText(getBaseContext(), "抱歉，昵称最大长度为8位",
								Toast.LENGTH_SHORT).show();
						et_modifInfo.setText("");
						et_modifInfo.requestFocus();
						return false;
					}
				} else if (type.equals("2")) {
					if (value.equals("男") || value.equals("女")) {

					} else {
						Toast.makeText(getBaseContext(), "请输入正确的性别",
								Toast.LENGTH_SHORT).show();
						et_modifInfo.setText("");
						et_modifInfo.requestFocus();
						return false;
					}
				} else if (type.equals("3")) {
					// 判断是否数字
					if (!isAge(value)) {
						Toast.makeText(getBaseContext(), "请输入正确的年龄（仅数字）",
								Toast.LENGTH_SHORT).show();
						et_modifInfo.setText("");
						et_modifInfo.requestFocus();
						return false;
					}

				} else if (type.equals("4")) {
					// 判断电话长度和是否合法
					if (value.length() != 11 || !isChinaPhoneLegal(value)) {
						Toast.makeText(getBaseContext(), "请输入正确的手机号码",
								Toast.LENGTH_SHORT).show();
						et_modifInfo.setText("");
						et_modifInfo.requestFocus();
						return false;
					}

				} else if (type.equals("5")) {
					if (value.length() > 11) {
						Toast.makeText(getBaseContext(), "抱歉，学校名称最长为11位",
								Toast.LENGTH_SHORT).show();
						et_modifInfo.setText("");
						et_modifInfo.requestFocus();
						return false;
					}
				} else if (type.equals("6")) {
					// Same 6-char limit as the click handler for types 6 and 7, but this toast
					// names the class field.
					if (value.length() > 6) {
						Toast.makeText(getBaseContext(), "抱歉，班级名称最长为6位",
								Toast.LENGTH_SHORT).show();
						et_modifInfo.setText("");
						et_modifInfo.requestFocus();
						return false;
					}
				} else if (type.equals("7")) {
					if (value.length() > 6) {
						Toast.makeText(getBaseContext(), "抱歉，班级名称最长为6位",
								Toast.LENGTH_SHORT).show();
						et_modifInfo.setText("");
						et_modifInfo.requestFocus();
						return false;
					}
				}
				OkHttpClient mOkHttpClient = new OkHttpClient();
				FormEncodingBuilder builder = new FormEncodingBuilder();
				builder.add("msgtype", "7");
				builder.add("client", "android");
				builder.add("userid", userid);
				builder.add("usertoken", usertoken);
				builder.add("type", type);
				builder.add("value", value);
				Request request = new Request.Builder()
						.url("https://m.service.example:35357/AppView/UserManage/Account/StudentInfo.aspx").post(builder.build())
						.build();
				// These callbacks mirror the click handler's: a null or false reply reports
				// failure, and success routes by type.
				mOkHttpClient.newCall(request).enqueue(new Callback() {

					@Override
					public void onFailure(Request request, IOException e) {
						netUtil.failed(UserModifActivity.this, "修改失败，请重试");
					}

					@Override
					public void onResponse(Response response)
							throws IOException {
						RegisterResponse reply = netUtil.fromJson(response, RegisterResponse.class);
						if (reply == null || !reply.result) {
							onFailure(response.request(), null);
							return;
						}
						if (type.equals("1")) {
							Intent intent = new Intent(getBaseContext(),
									UserActivity.class);
							startActivity(intent);
							UserModifActivity.this.finish();
						} else {
							Intent intent = new Intent(getBaseContext(),
									UserInfoActivity.class);
							startActivity(intent);
							UserModifActivity.this.finish();
						}

					}
				});
			}

		}
		return false;
	}
	


	/**
	 * Activity-level copy used by onKeyDown with the same pattern as the listener's method, so
	 * 14712345678 matches and 17912345678 fails because 17[0-8] stops at 178.
	 */
	public boolean isChinaPhoneLegal(String phone) throws PatternSyntaxException {
		String regExp = "^((13[0-9])|(15[0-35-9])|(18[0235-9])|(17[0-8])|(147))\\d{8}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	public boolean isAge(String age) {
		// With matches(), one alternative must cover the whole string: ^[1-5][0-9] takes 10 to 59
		// and [0-9] takes 0 to 9, so "42" and "7" pass while "60", "05" and "100" fail.
		String pattern = "^[1-5][0-9]|[0-9]";
		Pattern p1 = Pattern.compile(pattern);
		Matcher m1 = p1.matcher(age);
		return m1.matches();
	}


	private void initData() {
		// Read once per creation; every later branch compares against this value.
		type = getIntent().getStringExtra("type");

	}


	

}

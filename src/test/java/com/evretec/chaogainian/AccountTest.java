/*
 * Robolectric tests that drive the account screens through their views and check the toasts,
 * stored preferences and next started activity. Tests prepare state with ids from newUserId, with
 * post calls that carry a msgtype and its fields, and with loggedIn where a page needs a user.
 * Where a result depends on a server reply, the assertion is wrapped in waitFor until the toast or
 * view shows the expected value.
 */
package com.evretec.chaogainian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evretec.chaogainian.activity.UserActivity;
import com.evretec.chaogainian.activity.UserInfoActivity;
import com.evretec.chaogainian.activity.UserLoginActivity;
import com.evretec.chaogainian.activity.UserModifActivity;
import com.evretec.chaogainian.activity.UserRegisterActivity;

import org.junit.Test;

/** Register, log in, the personal page, the profile and its edits. */
public class AccountTest extends AppTest {

	/**
	 * Fills the register form and taps the register button; the screen is returned so a test can
	 * read the fields after validation.
	 */
	private UserRegisterActivity register(String id, String password) {
		UserRegisterActivity screen = start(UserRegisterActivity.class, new Intent());
		((EditText) screen.findViewById(R.id.et_regUserId)).setText(id);
		((EditText) screen.findViewById(R.id.et_regPassWord)).setText(password);
		screen.findViewById(R.id.tv_reg).performClick();
		return screen;
	}

	private UserLoginActivity login(String id, String password) {
		// The id arrives as the userId extra, so only the password is typed.
		UserLoginActivity screen = start(UserLoginActivity.class, new Intent().putExtra("userId", id));
		((EditText) screen.findViewById(R.id.et_passWord)).setText(password);
		screen.findViewById(R.id.tv_login).performClick();
		return screen;
	}

	@Test
	public void registrationOpensTheLoginWithTheNewId() throws Exception {
		String id = newUserId();
		// Registration is expected to hand the new id to the login screen in its userId extra.
		Intent next = nextStarted(register(id, "123456"));
		assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getStringExtra("userId"));
		assertEquals("注册成功，请登录", toast());
	}

	@Test
	public void registrationChecksItsFields() throws Exception {
		// The three invalid forms are checked synchronously, since their toasts are read without
		// waiting. They are an empty id, a seven-digit id against the 11-digit phone rule, and a
		// three-character password against the 6 to 11 rule; each rejected field is cleared.
		UserRegisterActivity screen = register("", "123456");
		assertEquals("用户名或密码不能为空", toast());
		screen = register("1380000", "123456");
		assertEquals("请输入正确的11位手机号码", toast());
		assertEquals("", text(screen, R.id.et_regUserId));
		screen = register(newUserId(), "123");
		assertEquals("密码必须为6~11位", toast());
		assertEquals("", text(screen, R.id.et_regPassWord));
		// None of the rejected forms opened another screen.
		assertNull(shadowOf(screen).getNextStartedActivity());

		String id = newUserId();
		// The same id is posted with msgtype 3 first, so registering it again is expected to
		// restart the register screen with the already-registered message.
		post("msgtype", "3", "userid", id, "password", "123456");
		Intent next = nextStarted(register(id, "654321"));
		assertEquals(UserRegisterActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("该账号已注册，请直接登录", toast());
	}

	@Test
	public void loginStoresTheUserAndOpensThePersonalPage() throws Exception {
		String id = newUserId();
		post("msgtype", "3", "userid", id, "password", "123456");
		Intent next = nextStarted(login(id, "123456"));
		assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id, stored("userId"));
		// Only the stored token's length is checked, 36 characters.
		assertEquals(36, stored("userToken").length());
	}

	@Test
	public void aFailedLoginShowsTheErrorAndClearsThePassword() throws Exception {
		String id = newUserId();
		post("msgtype", "3", "userid", id, "password", "123456");
		UserLoginActivity screen = login(id, "000000");
		// The wrong password is reported only after the reply, hence waitFor.
		waitFor(() -> "账号或密码错误".equals(toast()));
		assertEquals("", text(screen, R.id.et_passWord));
		assertEquals(id, text(screen, R.id.et_userId));
		// A failed login leaves no user id stored.
		assertEquals("", stored("userId"));
	}

	@Test
	public void aFailingServerIsReported() throws Exception {
		// After failing names a page, the screen that uses it is expected to show its own failure
		// message: register, login and profile each have a different one.
		failing("Register.aspx");
		register(newUserId(), "123456");
		waitFor(() -> "网络超时，请重新注册".equals(toast()));
		String id = loggedIn();
		failing("Login.aspx");
		login(id, "123456");
		waitFor(() -> "登录超时，请检查网络是否连接".equals(toast()));
		failing("StudentInfo.aspx");
		start(UserInfoActivity.class, new Intent());
		waitFor(() -> LOAD_FAILED.equals(toast()));
	}

	@Test
	public void thePersonalPageShowsTheNameAndTheScores() throws Exception {
		String id = loggedIn();
		// msgtype 7 with type 1 sets the name, and msgtype 12 saves one score, so the page has
		// exactly one row.
		post("msgtype", "7", "userid", id, "usertoken", stored("userToken"), "type", "1", "value", "Tom");
		post("msgtype", "12", "userid", id, "lesson_id", "1", "unit_id", "1", "exam_type", "6", "question_type", "3",
				"total_time", "12", "score", "80", "question_list", "[]");
		UserActivity page = start(UserActivity.class, new Intent());
		ListView scores = page.findViewById(R.id.lv_score);
		// Both replies are awaited together because either may arrive first.
		waitFor(() -> scores.getAdapter() != null && text(page, R.id.tv_username).equals("学生: Tom"));
		assertEquals(1, scores.getAdapter().getCount());
		// Only the start of the row is compared because it ends with the exam date.
		assertEquals(true, scores.getAdapter().getItem(0).toString().startsWith("Lesson 1 Hello  Learn Words  80分  20"));
		page.findViewById(R.id.tv_userinfo).performClick();
		assertEquals(UserInfoActivity.class.getName(), nextStarted(page).getComponent().getClassName());
	}

	@Test
	public void theProfileShowsTheFieldsAndOpensTheirEdit() throws Exception {
		String id = loggedIn();
		post("msgtype", "7", "userid", id, "usertoken", stored("userToken"), "type", "5", "value", "实验小学");
		UserInfoActivity info = start(UserInfoActivity.class, new Intent());
		waitFor(() -> text(info, R.id.user_school).equals("学校: 实验小学"));
		// A field never set still shows its label with nothing after it.
		assertEquals("性别: ", text(info, R.id.user_sex));
		info.findViewById(R.id.user_sex).performClick();
		Intent next = nextStarted(info);
		assertEquals(UserModifActivity.class.getName(), next.getComponent().getClassName());
		// Tapping the sex row opens the editor with type 2, the type whose sex check appears in
		// editsAreCheckedByType.
		assertEquals("2", next.getStringExtra("type"));
	}

	private UserModifActivity edit(String type, String value) {
		UserModifActivity screen = start(UserModifActivity.class, new Intent().putExtra("type", type));
		((EditText) screen.findViewById(R.id.et_modifInfo)).setText(value);
		screen.findViewById(R.id.modif_back).performClick();
		return screen;
	}

	@Test
	public void anEditOfTheAgeReachesTheProfile() throws Exception {
		loggedIn();
		// A valid age edit returns to the profile, which shows the new value once it reloads.
		Intent next = nextStarted(edit("3", "9"));
		assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
		UserInfoActivity info = start(UserInfoActivity.class, next);
		waitFor(() -> text(info, R.id.user_age).equals("年龄: 9"));

		// a newer login elsewhere makes the server refuse the edit, and the screen stays
		post("msgtype", "4", "userid", stored("userId"), "password", "123456");
		UserModifActivity refused = edit("3", "10");
		waitFor(() -> "修改失败，请重试".equals(toast()));
		// A refused edit keeps the typed value and opens no other screen.
		assertEquals("10", text(refused, R.id.et_modifInfo));
		assertNull(shadowOf(refused).getNextStartedActivity());
	}

	@Test
	public void editsAreCheckedByType() throws Exception {
		loggedIn();
		// Each value just breaks its rule. "abcdefghi" has 9 characters against 8, the school name
		// has 12 against 11, and the class name has 7 against 6. Age 60 is rejected, and so is the
		// 11-digit number starting 154.
		String[][] rejected = { { "1", "abcdefghi", "抱歉，昵称最大长度为8位" }, { "2", "猫", "请输入正确的性别" },
				{ "3", "60", "请输入正确的年龄（仅数字）" }, { "4", "15412345678", "请输入正确的手机号码" },
				{ "5", "第一实验小学附属分校一二", "抱歉，学校名称最长为11位" }, { "6", "一年级一班二组", "抱歉，名称最长为6位" } };
		for (String[] r : rejected) {
			UserModifActivity screen = edit(r[0], r[1]);
			assertEquals(r[2], toast());
			assertEquals("", text(screen, R.id.et_modifInfo));
			pass(500);
			assertNull(shadowOf(screen).getNextStartedActivity());
		}
		// An empty phone number is accepted and returns to the profile, while a valid nickname
		// leads to the personal page instead.
		assertEquals(UserInfoActivity.class.getName(), shadowOf(edit("4", "")).getNextStartedActivity().getComponent().getClassName());
		assertEquals(UserActivity.class.getName(), nextStarted(edit("1", "Tom")).getComponent().getClassName());
	}
}

/*
 * Loads the exam list of one lesson and shows it as a grid of tiles, each with a picture and a
 * type name; tapping a tile opens the activity for that type. init posts a form to MsgCtr.aspx on
 * the server, and OkHttp parses the reply on a worker thread. The parsed LearnSecondResponse is
 * passed through a Message to MyHandler, which runs on the main thread and attaches MyAdapter and
 * the tap listener to the grid. Only the first element of the response's data is used; a failed
 * request or an unparsable reply goes to netUtil.failed instead.
 */
package com.evretec.chaogainian.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.evretec.chaogainian.R;
import com.evretec.chaogainian.activity.LearnSentenceActivity;
import com.evretec.chaogainian.activity.LearnWordsActivity;
import com.evretec.chaogainian.activity.NewWordsActivity;
import com.evretec.chaogainian.activity.OralLanguageActivity;
import com.evretec.chaogainian.activity.PhonicsTestActivity;
import com.evretec.chaogainian.activity.PhonicsTimeActivity;
import com.evretec.chaogainian.activity.PracticeSentenceActivity;
import com.evretec.chaogainian.activity.ReadAndTextActivity;
import com.evretec.chaogainian.activity.SentenceTrainingActivity;
import com.evretec.chaogainian.activity.SingActivity;
import com.evretec.chaogainian.activity.TestWordsActivity;
import com.evretec.chaogainian.activity.WordPracticsActivity;
import com.evretec.chaogainian.bean.ExamDetail;
import com.evretec.chaogainian.bean.LearnSecondResponse;
import com.evretec.chaogainian.constant.Constant;
import com.evretec.chaogainian.util.netUtil;
import com.evretec.chaogainian.util.spUtil;

import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class SecondFragment extends Fragment {
	/**
	 * Read from shared preferences under "userId" in onCreateView, with an empty string when none
	 * is stored, and sent as the userid form field.
	 */
	private String userid;
	/**
	 * Set by the two-argument constructor, read back from the arguments in onCreate, then sent
	 * with the request.
	 */
	public int exam_type;
	public String lesson_id;
	private GridView gv_lear_mean;
	/**
	 * Made in onCreateView on the main thread, so its messages are handled there; it must exist
	 * before init starts the request.
	 */
	private Handler handler=null;

	/**
	 * Used when the system recreates the fragment; onCreate takes exam_type and lesson_id from the
	 * arguments.
	 */
	public SecondFragment() {
		super();
	}

	/**
	 * Keeps both values in fields and in the arguments; onCreate reads them back from the
	 * arguments, so a fragment rebuilt through the no-argument constructor gets the same lesson.
	 */
	public SecondFragment(int exam_type,String lesson_id) {
		super();
		this.exam_type = exam_type;
		this.lesson_id=lesson_id;
		Bundle arguments = new Bundle();
		arguments.putInt("exam_type", exam_type);
		arguments.putString("lesson_id", lesson_id);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getInt gives 0 when the key is absent.
		exam_type = getArguments().getInt("exam_type");
		lesson_id = getArguments().getString("lesson_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated against the container without attaching; the fragment manager adds the returned
		// view.
		View view = inflater.inflate(R.layout.fragment_second, container,
				false);
		gv_lear_mean = (GridView) view.findViewById(R.id.gv_lear_mean);
		// userid and handler must be set before init, which sends the first and uses the second
		// from the response callback.
		userid= spUtil.getString(getActivity(), "userId", "");
		handler=new MyHandler();
		init();
		return view;

	}

	private void init() {
		// A new client is built for each load.
		OkHttpClient mOkHttpClient = new OkHttpClient();
		// Kept for the failure message, which may come after the fragment has left its screen.
		final Activity activity = getActivity();
		FormEncodingBuilder builder = new FormEncodingBuilder();
		// Form fields of the request; exam_type goes as decimal text, so 3 is sent as "3".
		builder.add("msgtype", "2");
		builder.add("client", "android");
		builder.add("userid", userid);
		builder.add("lessonid", lesson_id);
		builder.add("exam_type",exam_type+"");
		// The URL is SERVER_URL with MsgCtr.aspx appended.
		Request request = new Request.Builder()
				.url(Constant.SERVER_URL+"MsgCtr.aspx")//地址
				.post(builder.build())//添加键值对
				.build();
		Call call=mOkHttpClient.newCall(request);
		// enqueue returns at once; both callbacks run on an OkHttp worker thread, so neither
		// touches views directly.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				netUtil.failed(activity, netUtil.LOAD_FAILED);
			}
			@Override
			public void onResponse(final Response response) throws IOException {
				// The body can be read only once; fromJson consumes it.
				final LearnSecondResponse fromJson = netUtil.fromJson(response, LearnSecondResponse.class);
				if (fromJson == null) {
					// A reply that fromJson turns into null is handled like a network failure;
					// onFailure does not read its arguments, so no exception is passed.
					onFailure(response.request(), null);
					return;
				}
				Message msg=Message.obtain();
				// handleMessage does not read arg1; it casts obj back to LearnSecondResponse.
				msg.arg1=0;
				msg.obj=fromJson;
				// Hands the parsed reply to the main thread, where the grid can be changed.
				handler.sendMessage(msg);
			}
		});

	}

	/**
	 * Runs on the thread whose looper it was created on, which is the main thread here, and
	 * expects every message's obj to be a LearnSecondResponse.
	 */
	public class MyHandler extends Handler {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final LearnSecondResponse fromJson=(LearnSecondResponse) msg.obj;
			// An empty data list leaves the grid without an adapter or a tap listener; otherwise
			// only data.get(0) is shown.
			if (fromJson.data.size() != 0) {
				if (!fromJson.data.get(0).exam_list.isEmpty()) {
					ArrayList<ExamDetail> exam_list = fromJson.data.get(0).exam_list;
					// The adapter shares the response's exam_list, so a tile's position is also
					// its index in that list.
					MyAdapter adapter = new MyAdapter(exam_list);
					gv_lear_mean.setAdapter(adapter);

				}
				/**
				 * 设置gv的点击事件
				 */
				gv_lear_mean.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						Intent intent=null;
						// The type name must equal one of the strings below exactly, case
						// included; a name that matches none opens nothing.
						String question_type_name = fromJson.data.get(0).exam_list.get(position).question_type_name;
						if ("Learn Words".equals(question_type_name)) {
							// 学习单词
							intent= new Intent(getActivity(),LearnWordsActivity.class);
							// Every branch sends the same four extras: lesson_id from data.get(0),
							// and unit_id, exam_type and question_type from the tapped exam; only
							// the target activity differs.
							intent.putExtra("lesson_id", fromJson.data.get(0).lesson_id);
							intent.putExtra("unit_id", fromJson.data.get(0).exam_list.get(position).unit_id);
							intent.putExtra("exam_type", fromJson.data.get(0).exam_list.get(position).exam_type);
							intent.putExtra("question_type",fromJson.data.get(0).exam_list.get(position).question_type);
							startActivity(intent);
						}else if ("Test Words".equals(question_type_name)) {
							// 测试单词
							intent= new Intent(getActivity(),TestWordsActivity.class);
							intent.putExtra("lesson_id", fromJson.data.get(0).lesson_id);
							intent.putExtra("unit_id", fromJson.data.get(0).exam_list.get(position).unit_id);
							intent.putExtra("exam_type", fromJson.data.get(0).exam_list.get(position).exam_type);
							intent.putExtra("question_type",fromJson.data.get(0).exam_list.get(position).question_type);
							startActivity(intent);
						}else if ("Read the text".equals(question_type_name)) {
							// 文字阅读
							intent= new Intent(getActivity(),ReadAndTextActivity.class);
							intent.putExtra("lesson_id", fromJson.data.get(0).lesson_id);
							intent.putExtra("unit_id", fromJson.data.get(0).exam_list.get(position).unit_id);
							intent.putExtra("exam_type", fromJson.data.get(0).exam_list.get(position).exam_type);
							intent.putExtra("question_type",fromJson.data.get(0).exam_list.get(position).question_type);
							startActivity(intent);
						}else if ("Oral language".equals(question_type_name)) {
							// 口语短文
							intent= new Intent(getActivity(),OralLanguageActivity.class);
							intent.putExtra("lesson_id", fromJson.data.get(0).lesson_id);
							intent.putExtra("unit_id", fromJson.data.get(0).exam_list.get(position).unit_id);
							intent.putExtra("exam_type", fromJson.data.get(0).exam_list.get(position).exam_type);
							intent.putExtra("question_type",fromJson.data.get(0).exam_list.get(position).question_type);
							startActivity(intent);
						}else if ("Sing".equals(question_type_name)) {
							// 唱歌
							intent= new Intent(getActivity(),SingActivity.class);
							intent.putExtra("lesson_id", fromJson.data.get(0).lesson_id);
							intent.putExtra("unit_id", fromJson.data.get(0).exam_list.get(position).unit_id);
							intent.putExtra("exam_type", fromJson.data.get(0).exam_list.get(position).exam_type);
							intent.putExtra("question_type",fromJson.data.get(0).exam_list.get(position).question_type);
							startActivity(intent);
						}else if ("Sentence training".equals(question_type_name)) {
							// 句型训练
							intent= new Intent(getActivity(),SentenceTrainingActivity.class);
							intent.putExtra("lesson_id", fromJson.data.get(0).lesson_id);
							intent.putExtra("unit_id", fromJson.data.get(0).exam_list.get(position).unit_id);
							intent.putExtra("exam_type", fromJson.data.get(0).exam_list.get(position).exam_type);
							intent.putExtra("question_type",fromJson.data.get(0).exam_list.get(position).question_type);
							startActivity(intent);
						}else if ("Phonics time".equals(question_type_name)) {
							// 语音时间
							intent= new Intent(getActivity(),PhonicsTimeActivity.class);
							intent.putExtra("lesson_id", fromJson.data.get(0).lesson_id);
							intent.putExtra("unit_id", fromJson.data.get(0).exam_list.get(position).unit_id);
							intent.putExtra("exam_type", fromJson.data.get(0).exam_list.get(position).exam_type);
							intent.putExtra("question_type",fromJson.data.get(0).exam_list.get(position).question_type);
							startActivity(intent);
						}else if ("Phonics test".equals(question_type_name)) {
							// 语音测试
							intent= new Intent(getActivity(),PhonicsTestActivity.class);
							intent.putExtra("lesson_id", fromJson.data.get(0).lesson_id);
							intent.putExtra("unit_id", fromJson.data.get(0).exam_list.get(position).unit_id);
							intent.putExtra("exam_type", fromJson.data.get(0).exam_list.get(position).exam_type);
							intent.putExtra("question_type",fromJson.data.get(0).exam_list.get(position).question_type);
							startActivity(intent);
						}else if ("Practice sentences".equals(question_type_name)) {
							// 练习句子
							intent= new Intent(getActivity(),PracticeSentenceActivity.class);
							intent.putExtra("lesson_id", fromJson.data.get(0).lesson_id);
							intent.putExtra("unit_id", fromJson.data.get(0).exam_list.get(position).unit_id);
							intent.putExtra("exam_type", fromJson.data.get(0).exam_list.get(position).exam_type);
							intent.putExtra("question_type",fromJson.data.get(0).exam_list.get(position).question_type);
							startActivity(intent);
						}else if ("Word practics".equals(question_type_name)) {
							// 单词练习
							intent= new Intent(getActivity(),WordPracticsActivity.class);
							intent.putExtra("lesson_id", fromJson.data.get(0).lesson_id);
							intent.putExtra("unit_id", fromJson.data.get(0).exam_list.get(position).unit_id);
							intent.putExtra("exam_type", fromJson.data.get(0).exam_list.get(position).exam_type);
							intent.putExtra("question_type",fromJson.data.get(0).exam_list.get(position).question_type);
							startActivity(intent);
						}else if ("New words".equals(question_type_name)) {
							// 新单词
							intent= new Intent(getActivity(),NewWordsActivity.class);
							intent.putExtra("lesson_id", fromJson.data.get(0).lesson_id);
							intent.putExtra("unit_id", fromJson.data.get(0).exam_list.get(position).unit_id);
							intent.putExtra("exam_type", fromJson.data.get(0).exam_list.get(position).exam_type);
							intent.putExtra("question_type",fromJson.data.get(0).exam_list.get(position).question_type);
							startActivity(intent);
						}else if ("Learn sentence".equals(question_type_name)) {
							// 学习句子
							intent= new Intent(getActivity(),LearnSentenceActivity.class);
							// As in every branch, lesson_id comes from the lesson, not from the
							// tapped exam.
							intent.putExtra("lesson_id", fromJson.data.get(0).lesson_id);
							intent.putExtra("unit_id", fromJson.data.get(0).exam_list.get(position).unit_id);
							intent.putExtra("exam_type", fromJson.data.get(0).exam_list.get(position).exam_type);
							intent.putExtra("question_type",fromJson.data.get(0).exam_list.get(position).question_type);
							startActivity(intent);
						}

					}

				});

			}
		}
	}

	/**
	 * Feeds the grid one tile per exam in exam_list, showing its question_type_name and its
	 * pic_url picture.
	 */
	public class MyAdapter extends BaseAdapter {
		/**
		 * Holder of the view being filled; getView reassigns it on every call, so it carries
		 * nothing between calls.
		 */
		ViewHolder vh = null;
		public ArrayList<ExamDetail> exam_list;

		public MyAdapter(ArrayList<ExamDetail> exam_list) {
			super();
			this.exam_list = exam_list;
		}

		@Override
		public int getCount() {
			return exam_list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the ExamDetail; the tap listener reads the exam
			// from the response instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// New tiles are inflated and their views looked up once, with the holder stored as the
			// view's tag; recycled tiles reuse that holder.
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(),
						R.layout.gridview_learnmean_item, null);
				vh = new ViewHolder();
				vh.iv_learnmean_gv = (ImageView) convertView
						.findViewById(R.id.iv_learnmean_gv);
				vh.tv_learnmean_gv = (TextView) convertView.findViewById(R.id.tv_lllll);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.tv_learnmean_gv.setText(exam_list.get(position).question_type_name);
			// fit() scales the image to the ImageView's measured size, so Picasso waits until the
			// view has been laid out.
			Picasso.with(getActivity()).load(exam_list.get(position).pic_url).fit()
					.into(vh.iv_learnmean_gv);

			return convertView;
		}

		/**
		 * Caches the two views of a tile so recycled tiles skip findViewById.
		 */
		class ViewHolder {
			private ImageView iv_learnmean_gv;
			private TextView tv_learnmean_gv;
		}
	}
	
}

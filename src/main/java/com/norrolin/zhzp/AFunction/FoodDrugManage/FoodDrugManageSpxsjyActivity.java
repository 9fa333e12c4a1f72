/*
 * Shows, creates or edits a food-sales inspection form and posts it as JSON to a web service.
 * onCreate picks the mode from the "fromType" extra or from saved state. initView then binds the
 * widgets and, in show mode, fills them from the serialized bean, and clickTimeInputTextView and
 * configureIsEditing switch the form between read-only and editable. The sixteen segment controls
 * write their choice into parallel string fields through one listener class keyed by the numbers
 * 1001 to 1016, and uploadEvent gathers those fields and the text inputs into the request.
 * eventUploadCallBack swaps the progress HUD for a result HUD; on success a delayed task
 * broadcasts and closes the activity.
 */
package com.norrolin.zhzp.AFunction.FoodDrugManage;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrolin.zhzp.AFunction.FoodDrugManage.Bean.SpxsjyPatorlBean;
import com.norrolin.zhzp.MyApplication;
import com.norrolin.zhzp.R;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.sevenheaven.segmentcontrol.SegmentControl;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * type and isEditing together hold the mode: "show" is read-only, while "add" and "edit" are
 * editable. In this class, moving from show to edit happens only through the toolbar menu dialog.
 */
public class FoodDrugManageSpxsjyActivity extends AppCompatActivity {
    /**
     * Holds the one HUD on screen at a time. Each new HUD is stored here after the previous one is
     * dismissed, and the delayed tasks dismiss whatever this field holds when they run.
     */
    private KProgressHUD hud;

    //控件 row1
    EditText dwmcET;
    EditText dwdzET;
    EditText fddbrET;
    EditText lxdhET;

    //控件 row2
    SegmentControl sc1;
    SegmentControl sc2;
    SegmentControl sc3;
    SegmentControl sc4;
    SegmentControl sc5;
    SegmentControl sc6;
    SegmentControl sc7;
    SegmentControl sc8;
    SegmentControl sc9;
    SegmentControl sc10;

    //控件 row3
    SegmentControl sc11;
    SegmentControl sc12;
    SegmentControl sc13;
    SegmentControl sc14;
    SegmentControl sc15;
    SegmentControl sc16;

    //控件 row4
    EditText qyqkET;
    EditText wgyET;
    TextView dcrqTV;

    //控件 row5
    Button uploadBtn;
    View totalBackView;
    Toolbar toolBar;

    /**
     * Detail record passed in for show and edit; it stays null in add mode, which is why
     * onSaveInstanceState stores it only for show and edit.
     */
    SpxsjyPatorlBean bean;
    String type;
    /**
     * sc1Str to sc16Str pair one-to-one with sc1 to sc16 and hold "是", "否" or "" when nothing is
     * chosen. They start empty, so an untouched segment is uploaded as an empty string.
     */
    String sc1Str = "";
    String sc2Str = "";
    String sc3Str = "";
    String sc4Str = "";
    String sc5Str = "";
    String sc6Str = "";
    String sc7Str = "";
    String sc8Str = "";
    String sc9Str = "";
    String sc10Str = "";
    String sc11Str = "";
    String sc12Str = "";
    String sc13Str = "";
    String sc14Str = "";
    String sc15Str = "";
    String sc16Str = "";

    boolean isEditing = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_drug_upload_spscqy);
        /**
         * 点击返回键
         */
        toolBar = (Toolbar) findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        Intent intent = this.getIntent();
        // On first launch the mode comes from the intent extra; "show" and "edit" also read the
        // serialized bean under "patorlDetailBean".
        if (savedInstanceState == null) {
            String intentType = intent.getStringExtra("fromType");
            if (intentType.equals("show")) {
                isEditing = false;
                this.type = "show";
                bean = (SpxsjyPatorlBean) intent.getSerializableExtra("patorlDetailBean");
            } else if (intentType.equals("add")) {
                isEditing = true;
                this.type = "add";
            } else if (intentType.equals("edit")) {
                isEditing = true;
                this.type = "edit";
                bean = (SpxsjyPatorlBean) intent.getSerializableExtra("patorlDetailBean");
            }
        } else {
            // On recreation the mode comes from onSaveInstanceState. A saved "edit" reopens as
            // "show" with editing off, so the form is refilled from the stored bean and the user
            // must choose edit again. A saved "add" reopens editable with no bean.
            this.type = savedInstanceState.getString("fromType");
            if (type.equals("show")) {
                isEditing = false;
                bean = (SpxsjyPatorlBean) savedInstanceState.getSerializable("patorlDetailBean");
            } else if (type.equals("add")) {
                isEditing = true;
            } else if (type.equals("edit")) {
                this.type = "show";
                isEditing = false;
                bean = (SpxsjyPatorlBean) savedInstanceState.getSerializable("patorlDetailBean");
            }
        }

        // initView must run first: clickTimeInputTextView and configureIsEditing use dcrqTV,
        // totalBackView and uploadBtn, which initView looks up.
        initView();
        clickTimeInputTextView();
        configureIsEditing();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fromType", type);
        // Add mode has no bean, so only the mode string is kept.
        if (type.equals("show") || type.equals("edit")) {
            outState.putSerializable("patorlDetailBean", bean);
        } else if (type.equals("add")) {

        }
    }

    /**
     * 控件初始化
     */
    private void initView() {
        dwmcET = (EditText) findViewById(R.id.et_dwmc);
        dwdzET = (EditText) findViewById(R.id.et_dwdz);
        fddbrET = (EditText) findViewById(R.id.et_fddbr);
        lxdhET = (EditText) findViewById(R.id.et_lxdh);

        sc1 = (SegmentControl) findViewById(R.id.sc_bz1);
        // Index -1 means no segment is selected. Every control starts this way and gets a real
        // index only when show mode loads the bean.
        sc1.setSelectedIndex(-1);
        // The tag and the listener get the same number. The listener switches on its own copy, not
        // on the view tag, to choose which sc*Str field to update.
        sc1.setTag(1001);
        sc1.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1001));
        sc2 = (SegmentControl) findViewById(R.id.sc_bz2);
        sc2.setSelectedIndex(-1);
        sc2.setTag(1002);
        sc2.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1002));
        sc3 = (SegmentControl) findViewById(R.id.sc_bz3);
        sc3.setSelectedIndex(-1);
        sc3.setTag(1003);
        sc3.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1003));
        sc4 = (SegmentControl) findViewById(R.id.sc_bz4);
        sc4.setSelectedIndex(-1);
        sc4.setTag(1004);
        sc4.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1004));
        sc5 = (SegmentControl) findViewById(R.id.sc_bz5);
        sc5.setSelectedIndex(-1);
        sc5.setTag(1005);
        sc5.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1005));
        sc6 = (SegmentControl) findViewById(R.id.sc_bz6);
        sc6.setSelectedIndex(-1);
        sc6.setTag(1006);
        sc6.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1006));
        sc7 = (SegmentControl) findViewById(R.id.sc_bz7);
        sc7.setSelectedIndex(-1);
        sc7.setTag(1007);
        sc7.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1007));
        sc8 = (SegmentControl) findViewById(R.id.sc_bz8);
        sc8.setSelectedIndex(-1);
        sc8.setTag(1008);
        sc8.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1008));
        sc9 = (SegmentControl) findViewById(R.id.sc_bz9);
        sc9.setSelectedIndex(-1);
        sc9.setTag(1009);
        sc9.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1009));
        sc10 = (SegmentControl) findViewById(R.id.sc_bz10);
        sc10.setSelectedIndex(-1);
        sc10.setTag(1010);
        sc10.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1010));

        sc11 = (SegmentControl) findViewById(R.id.sc_bz11);
        sc11.setSelectedIndex(-1);
        sc11.setTag(1011);
        sc11.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1011));
        sc12 = (SegmentControl) findViewById(R.id.sc_bz12);
        sc12.setSelectedIndex(-1);
        sc12.setTag(1012);
        sc12.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1012));
        sc13 = (SegmentControl) findViewById(R.id.sc_bz13);
        sc13.setSelectedIndex(-1);
        sc13.setTag(1013);
        sc13.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1013));
        sc14 = (SegmentControl) findViewById(R.id.sc_bz14);
        sc14.setSelectedIndex(-1);
        sc14.setTag(1014);
        sc14.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1014));
        sc15 = (SegmentControl) findViewById(R.id.sc_bz15);
        sc15.setSelectedIndex(-1);
        sc15.setTag(1015);
        sc15.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1015));
        sc16 = (SegmentControl) findViewById(R.id.sc_bz16);
        sc16.setSelectedIndex(-1);
        sc16.setTag(1016);
        sc16.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1016));

        qyqkET = (EditText) findViewById(R.id.et_bcqk);
        wgyET = (EditText) findViewById(R.id.et_wgy);
        dcrqTV = (TextView) findViewById(R.id.tv_dcrq);

        uploadBtn = (Button) findViewById(R.id.btn_upload);
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadEvent();
            }
        });
        totalBackView = findViewById(R.id.view_total_back);
        // Fields are filled from the bean only when type is "show", and only then is the edit menu
        // added. In "add" only the inspector name is prefilled, from the "userInfo" preferences,
        // with an empty string if the key is absent.
        if (type.equals("show")) {
            toolBar.inflateMenu(R.menu.edit_tool_bar);
            // toolBarOnClickListener is a field initializer, so it already exists by the time
            // onCreate reaches this line.
            toolBar.setOnMenuItemClickListener(toolBarOnClickListener);
            dwmcET.setText(bean.getUnitName());
            dwdzET.setText(bean.getUnitAddress());
            fddbrET.setText(bean.getFrdb());
            lxdhET.setText(bean.getLxdh());
            // The answers are copied into the sc*Str fields as well as shown. A later upload after
            // switching to edit then sends the loaded answers even if no segment is touched.
            sc1Str = bean.getZdxm_1();
            sc2Str = bean.getZdxm_2();
            sc3Str = bean.getZdxm_3();
            sc4Str = bean.getZdxm_4();
            sc5Str = bean.getZdxm_5();
            sc6Str = bean.getZdxm_6();
            sc7Str = bean.getZdxm_7();
            sc8Str = bean.getZdxm_8();
            sc9Str = bean.getZdxm_9();
            sc10Str = bean.getZdxm_10();
            sc11Str = bean.getBcxm_1();
            sc12Str = bean.getBcxm_2();
            sc13Str = bean.getBcxm_3();
            sc14Str = bean.getBcxm_4();
            sc15Str = bean.getBcxm_5();
            sc16Str = bean.getBcxm_6();
            sc1.setSelectedIndex(scGetIndex(sc1Str));
            sc2.setSelectedIndex(scGetIndex(sc2Str));
            sc3.setSelectedIndex(scGetIndex(sc3Str));
            sc4.setSelectedIndex(scGetIndex(sc4Str));
            sc5.setSelectedIndex(scGetIndex(sc5Str));
            sc6.setSelectedIndex(scGetIndex(sc6Str));
            sc7.setSelectedIndex(scGetIndex(sc7Str));
            sc8.setSelectedIndex(scGetIndex(sc8Str));
            sc9.setSelectedIndex(scGetIndex(sc9Str));
            sc10.setSelectedIndex(scGetIndex(sc10Str));
            sc11.setSelectedIndex(scGetIndex(sc11Str));
            sc12.setSelectedIndex(scGetIndex(sc12Str));
            sc13.setSelectedIndex(scGetIndex(sc13Str));
            sc14.setSelectedIndex(scGetIndex(sc14Str));
            sc15.setSelectedIndex(scGetIndex(sc15Str));
            sc16.setSelectedIndex(scGetIndex(sc16Str));
            qyqkET.setText(bean.getDcqk());
            wgyET.setText(bean.getWgyName());
            // The server date text loses a trailing " 0:00:00", so "Y/M/D 0:00:00" shows as
            // "Y/M/D". The placeholder date in the second replace becomes empty, which uploadEvent
            // then rejects as a missing date.
            dcrqTV.setText(bean.getDcDate().replace(" 0:00:00", "").replace("1900/1/1", ""));

        } else if (type.equals("add")) {
            /**
             * 获取工单员的名字
             */
			SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			String realName = sharedPreferences.getString("realName", "");

			wgyET.setText(realName);
		}
    }

    /**
     * 获取segement的index
     *
     * @param str 取决于选中按钮的文字
     */
    private int scGetIndex(String str) {
        // Inverse of getClickResult: "是" gives 0, "否" gives 1, and anything else, including "",
        // gives -1, which leaves the control unselected.
        if (str.equals("是")) {
            return 0;
        } else if (str.equals("否")) {
            return 1;
        }
        return -1;
    }

    /**
     * 配置是否是编辑状态
     */
    private void configureIsEditing() {
        // While editing, the overlay is gone and the upload button is shown. Read-only mode keeps
        // the overlay visible at alpha 0.01, almost invisible, and hides the upload button.
        if (isEditing) {
            totalBackView.setVisibility(View.GONE);
            uploadBtn.setVisibility(View.VISIBLE);
        } else {
            totalBackView.setVisibility(View.VISIBLE);
            totalBackView.setAlpha(0.01f);
            uploadBtn.setVisibility(View.GONE);
        }
    }


    /**
     * 点击输入时间的控件
     */
    private void clickTimeInputTextView() {
        // The date field gets a click listener only while editing, so tapping it in show mode does
        // nothing. The toolbar dialog calls this method again when switching to edit, which
        // attaches the listener then.
        if (isEditing) {
            dcrqTV.setOnClickListener(new TimeOnClickListener(dcrqTV));

            // Only "add" prefills the current date; "edit" keeps the date loaded from the bean.
            if (type.equals("add")) {
                Calendar c = Calendar.getInstance();
                // This prefill uses slashes while the date picker writes hyphens; dcDate sends
                // whichever text is shown.
                String timeStr = DateFormat.format("yyy/MM/dd", c).toString();
                dcrqTV.setText(timeStr);
            }
        }

    }

    /**
     * 处理点击编辑时的监听事件
     */
    Toolbar.OnMenuItemClickListener toolBarOnClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Any menu item opens the confirmation. "是" sets type to "edit", so the next upload
            // sends action "edit" with the bean's bh and id; "否" does nothing.
            if (!isEditing) {
                new AlertDialog.Builder(FoodDrugManageSpxsjyActivity.this)
                        .setTitle("提示")
                        .setMessage("是否对本巡查表进行编辑?")
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isEditing = true;
                                type = "edit";
                                uploadBtn.setVisibility(View.VISIBLE);
                                // clickTimeInputTextView now sees isEditing true and type "edit",
                                // so it attaches the date picker without overwriting the loaded
                                // date.
                                clickTimeInputTextView();
                                configureIsEditing();
                            }
                        })
                        .show();
            } else {
                Toast.makeText(FoodDrugManageSpxsjyActivity.this, "已经处于编辑状态!", Toast.LENGTH_SHORT).show();
            }
            // Returning true marks the menu click as handled.
            return true;
        }
    };

    /**
     * Opens a date picker and writes the chosen date into the TextView given at construction.
     */
    class TimeOnClickListener implements View.OnClickListener {
        TextView currentTextView;

        public TimeOnClickListener(TextView currentTextView) {
            this.currentTextView = currentTextView;
        }

        @Override
        public void onClick(View v) {
            // The picker always opens on today's date, not on the date currently shown. This same
            // Calendar is then set to the chosen day for formatting; the picker's zero-based
            // monthOfYear matches Calendar's month, so it is passed straight through.
            Calendar c = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(FoodDrugManageSpxsjyActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    c.set(year, monthOfYear, dayOfMonth);
                    String timeStr = DateFormat.format("yyy-MM-dd", c).toString();
                    currentTextView.setText(timeStr);
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }
    }


    /**
     * Function:  上传事项
     */
    private void uploadEvent() {
        // Dismiss any HUD still showing so repeated taps do not stack HUDs.
        if (hud != null) {
            hud.dismiss();
        }
        // Only unit name and date are checked; every other field may be empty.
        if (dwmcET.getText().toString().equals("")) {
            Toast.makeText(this, "单位名称不能为空", Toast.LENGTH_SHORT).show();
        } else if (dcrqTV.getText().toString().equals("")) {
            Toast.makeText(this, "调查日期不能为空", Toast.LENGTH_SHORT).show();
        } else {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.suprise);
            hud = KProgressHUD.create(this).setCustomView(imageView).setLabel("正在提交事项!").setDimAmount(0.5f).setCancellable(false).show();

            SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            String loginid = sharedPreferences.getString("loginid", "");
            String departid = sharedPreferences.getString("departid", "");
            String depart = sharedPreferences.getString("depart", "");
            String realName = sharedPreferences.getString("realName", "");

            Map<String, String> params = new HashMap<>();
            // The upload button is visible only while editing, so type here is "add" or "edit",
            // and it doubles as the server action.
            params.put("action", type);
            Log.i("action", type);
            String bh = "";
            String idStr = "";
            // For add, bh and id are sent as empty strings; for edit they come from bean and
            // identify the record.
            if (type.equals("edit")) {
                bh = bean.getBh();
                idStr = bean.getId();
            }
            params.put("bh", bh);
            params.put("id", idStr);
            params.put("loginid", loginid);
            params.put("realName", realName);
            params.put("departid", departid);
            params.put("depart", depart);

            params.put("unitName", dwmcET.getText().toString());
            params.put("unitAddress", dwdzET.getText().toString());
            params.put("frdb", fddbrET.getText().toString());
            params.put("lxdh", lxdhET.getText().toString());

            //row2
            params.put("zdxm_1", sc1Str);
            params.put("zdxm_2", sc2Str);
            params.put("zdxm_3", sc3Str);
            params.put("zdxm_4", sc4Str);
            params.put("zdxm_5", sc5Str);
            params.put("zdxm_6", sc6Str);
            params.put("zdxm_7", sc7Str);
            params.put("zdxm_8", sc8Str);
            params.put("zdxm_9", sc9Str);
            params.put("zdxm_10", sc10Str);
            //row3
            params.put("bcxm_1", sc11Str);
            params.put("bcxm_2", sc12Str);
            params.put("bcxm_3", sc13Str);
            params.put("bcxm_4", sc14Str);
            params.put("bcxm_5", sc15Str);
            params.put("bcxm_6", sc16Str);
            //row4
            params.put("dcqk", qyqkET.getText().toString());
            // Full-width commas become ASCII commas, so "A，B" is sent as "A,B".
            params.put("wgyName", wgyET.getText().toString().replace("，", ","));
            params.put("dcDate", dcrqTV.getText().toString());

            String url = MyApplication.mBaseUrlShwg + "syjg.asmx/syjg_spxs";
            // The map is sent as one JSON string body with the application's media type, not as
            // form fields.
            OkHttpUtils.postString().url(url).mediaType(MyApplication.JSONMdeiaType)
                    .content(new Gson().toJson(params)).build().execute(new eventUploadCallBack());
        }
    }

    /**
     * One instance is created per segment control, each with that control's number.
     */
    private class SegamentControllerItemChangeListener implements SegmentControl.OnSegmentControlClickListener {
        int currentTag;

        public SegamentControllerItemChangeListener(int currentTag) {
            this.currentTag = currentTag;
        }

        @Override
        public void onSegmentControlClick(int index) {
            // A number with no matching case changes nothing.
            switch (currentTag) {
                case 1001:
                    sc1Str = getClickResult(index);
                    break;
                case 1002:
                    sc2Str = getClickResult(index);
                    break;
                case 1003:
                    sc3Str = getClickResult(index);
                    break;
                case 1004:
                    sc4Str = getClickResult(index);
                    break;
                case 1005:
                    sc5Str = getClickResult(index);
                    break;
                case 1006:
                    sc6Str = getClickResult(index);
                    break;
                case 1007:
                    sc7Str = getClickResult(index);
                    break;
                case 1008:
                    sc8Str = getClickResult(index);
                    break;
                case 1009:
                    sc9Str = getClickResult(index);
                    break;
                case 1010:
                    sc10Str = getClickResult(index);
                    break;
                case 1011:
                    sc11Str = getClickResult(index);
                    break;
                case 1012:
                    sc12Str = getClickResult(index);
                    break;
                case 1013:
                    sc13Str = getClickResult(index);
                    break;
                case 1014:
                    sc14Str = getClickResult(index);
                    break;
                case 1015:
                    sc15Str = getClickResult(index);
                    break;
                case 1016:
                    sc16Str = getClickResult(index);
                    break;

            }
        }

        private String getClickResult(int index) {
            // Index 0 gives "是", 1 gives "否", and any other index gives "".
            return index == 0 ? "是" : index == 1 ? "否" : "";
        }
    }

    /**
     * Result handler for the upload request. The progress HUD from uploadEvent is always replaced
     * by an error or success HUD.
     */
    public class eventUploadCallBack extends Callback<Object> {

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            // The body is read once, and the JSON object's "d" value is cast to String and
            // returned. onResponse ignores that value, so any response that parses counts as
            // success.
            String string = response.body().string();
            String responseStr = (String) new Gson().fromJson(string, Map.class).get("d");
            return responseStr;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // The progress HUD is replaced by an error HUD that closes after 2 seconds. The
            // activity stays open, so the upload button can be pressed again.
            hud.dismiss();
            ImageView imageView = new ImageView(FoodDrugManageSpxsjyActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud = KProgressHUD.create(FoodDrugManageSpxsjyActivity.this).setCustomView(imageView).setLabel("你的网络有问题,请稍后重试!").setDimAmount(0.5f).setCancellable(false).show();
            scheduleDismiss();
        }

        @Override
        public void onResponse(Object response, int id) {
            hud.dismiss();
            ImageView imageView = new ImageView(FoodDrugManageSpxsjyActivity.this);
            imageView.setImageResource(R.drawable.correct);
            hud = KProgressHUD.create(FoodDrugManageSpxsjyActivity.this).setCustomView(imageView).setLabel("事项提交成功!").setDimAmount(0.5f).setCancellable(false).show();
            // After 3 seconds the success path broadcasts, dismisses the HUD and finishes the
            // activity.
            scheduleDismissWithActivityDismiss();
        }


    }

    /**
     * 延迟消失任务
     */
    private void scheduleDismiss() {
        // The Handler is bound to the calling thread's Looper. The runnable reads hud when it
        // runs, so it dismisses whichever HUD is stored then.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 2000);
    }

    /**
     * 延迟消失，并发送上传成功广播后关闭界面
     */
    private void scheduleDismissWithActivityDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The broadcast carries action "eventUploadSuccessful02" and no extras. It is sent
                // before the HUD is dismissed and the activity finishes.
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("eventUploadSuccessful02");
                FoodDrugManageSpxsjyActivity.this.sendBroadcast(broadcastIntent);

                hud.dismiss();
                finish();
            }
        }, 3000);
    }


}

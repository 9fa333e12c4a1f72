/*
 * Shows, creates or edits one inspection record as a form of text fields and segment controls,
 * then posts it as JSON to a server endpoint. onCreate picks one of three modes (show, add, edit)
 * from the launching intent or, after recreation, from the saved state. initView then binds the
 * views and, in show mode, fills them from the bean. configureIsEditing and clickTimeInputTextView
 * lock or unlock the form. Each segment control is keyed by a numeric tag, and its sc*Str field
 * holds the text of its current answer: on load it comes from the bean while scGetIndex picks the
 * segment, and on a click the listener's inverse table sets it. uploadEvent gathers everything
 * into a map, and the callback swaps the progress HUD for an outcome HUD and, on success,
 * broadcasts and closes the activity.
 */
package com.norrolin.zhzp.AFunction.FoodDrugManage;

import android.app.DatePickerDialog;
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

import com.norrolin.zhzp.AFunction.FoodDrugManage.Bean.CyfwhjPatorlBean;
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

public class FoodDrugManageCyfwhjActivity extends AppCompatActivity {

    /**
     * One control per question. initView gives each a tag that both scGetIndex and the click
     * listener use to choose its answer table: 1001 to 1018 (skipping 1005) for sc1 to sc18, and
     * 1101 and 1102 for the two _2 variants.
     */
    SegmentControl sc1;
    SegmentControl sc1_2;
    SegmentControl sc2;
    SegmentControl sc2_2;
    SegmentControl sc3;
    SegmentControl sc4;
    SegmentControl sc6;
    SegmentControl sc7;
    SegmentControl sc8;
    SegmentControl sc9;
    SegmentControl sc10;
    SegmentControl sc11;
    SegmentControl sc12;
    SegmentControl sc13;
    SegmentControl sc14;
    SegmentControl sc15;
    SegmentControl sc16;
    SegmentControl sc17;
    SegmentControl sc18;

    /**
     * Text of the current answer for the matching control, uploaded as-is. Empty means nothing is
     * selected yet, and getClickResult also returns empty for an index outside its table.
     */
    String sc1Str = "";
    String sc1_2Str = "";
    String sc2Str = "";
    String sc2_2Str = "";
    String sc3Str = "";
    String sc4Str = "";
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
    String sc17Str = "";
    String sc18Str = "";


    EditText dwmcET;
    EditText dwdzET;
    EditText fddbrET;
    EditText lxdhET;


    EditText cyrsET;
    EditText czrsET;

    /**
     * Bound to et_bcqk and uploaded under the key dcqk.
     */
    EditText qyqkET;
    EditText wgyET;
    /**
     * Holds the inspection date, which uploadEvent requires to be non-empty.
     */
    TextView dcrqTV;
    Button uploadBtn;

    Toolbar toolBar;

    /**
     * Record being shown or edited. It is null in add mode; in edit mode its bh and id identify
     * the record in the upload.
     */
    CyfwhjPatorlBean bean;
    /**
     * One of show, add or edit. It decides which fields initView fills and whether the date is
     * pre-filled, and it is sent as the action parameter of the upload.
     */
    String type;
    /**
     * Shown nearly transparent in read mode and hidden while editing; see configureIsEditing.
     */
    View totalBackView;

    /**
     * True in add and edit mode. configureIsEditing and clickTimeInputTextView read it to unlock
     * the form, and the toolbar handler reads it to tell whether editing has already started.
     */
    boolean isEditing = false;

    /**
     * A single HUD reference. Each new HUD overwrites it, so a delayed dismiss closes whichever
     * HUD is current when the delay ends, not the one that existed when it was scheduled.
     */
    private KProgressHUD hud;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_drug_upload_cyfwhj);


        toolBar = (Toolbar) findViewById(R.id.tb_navigation);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FoodDrugManageCyfwhjActivity.this.finish();
            }
        });

        Intent intent = getIntent();
        // A null bundle means a fresh launch, so the mode comes from the fromType extra. The extra
        // must be present and be show, add or edit, because this code and later code call equals
        // on it and on type without a null check.
        if (savedInstanceState == null) {
            // 说明现在是正常的时候
            String intentType = intent.getStringExtra("fromType");
            if (intentType.equals("show")) {
                // 说明现在是查询数据
                isEditing = false;
                type = "show";
                bean = (CyfwhjPatorlBean) intent.getSerializableExtra("patorlDetailBean");
            } else if (intentType.equals("add")) {
                // 说明是添加事项
                isEditing = true;
                type = "add";
            } else if (intentType.equals("edit")) {
                // 说明是编辑状态
                isEditing = true;
                type = "edit";
                bean = (CyfwhjPatorlBean) intent.getSerializableExtra("patorlDetailBean");
            }
        } else {
            // 处理一些屏幕方向变化的情况
            type = savedInstanceState.getString("fromType");
            if (type.equals("show")) {
                isEditing = false;
                bean = (CyfwhjPatorlBean) savedInstanceState.getSerializable("patorlDetailBean");
            } else if (type.equals("add")) {
                // 说明是添加事项
                isEditing = true;
            } else if (type.equals("edit")) {
                // A recreated edit session restarts in read-only show mode. initView refills the
                // form from the saved bean, and the user must confirm editing again from the
                // toolbar menu.
                type = "show";
                isEditing = false;
                bean = (CyfwhjPatorlBean) savedInstanceState.getSerializable("patorlDetailBean");
            }
        }

        // The order matters. initView needs type and bean already set, and the two calls after it
        // use the views that initView looks up.
        initView();
        clickTimeInputTextView();
        configureIsEditing();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so onCreate can rebuild the same mode. Add mode stores no bean because it has
        // none.
        outState.putString("fromType", type);

        if (type.equals("show") || type.equals("edit")) {
            outState.putSerializable("patorlDetailBean", bean);
        } else if (type.equals("add")) {
        }
    }

    /**
     * Click handler for the edit menu item, which initView inflates only in show mode, so this
     * only runs for an existing record.
     */
    Toolbar.OnMenuItemClickListener toolBarOnClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (isEditing == false) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(FoodDrugManageCyfwhjActivity.this)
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
                                // Choosing yes switches to edit mode. The later upload then sends
                                // action edit with the bean's bh and id. Because type is already
                                // edit here, clickTimeInputTextView attaches the date picker
                                // without overwriting the shown date.
                                isEditing = true;
                                type = "edit";
                                uploadBtn.setVisibility(View.VISIBLE);
                                clickTimeInputTextView();
                                configureIsEditing();
                            }
                        });
                dialog.show();
            } else {
                Toast.makeText(FoodDrugManageCyfwhjActivity.this, "已经处于编辑状态!", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    };

    /**
     * Looks up every view, clears each segment control, tags it and attaches a listener keyed by
     * the same tag. Only show mode fills the form from bean. Add mode pre-fills only the inspector
     * name, and an edit launched from the intent leaves the fields blank while still keeping bean
     * for its keys.
     */
    private void initView() {
        dwmcET = (EditText) findViewById(R.id.et_dwmc);
        dwdzET = (EditText) findViewById(R.id.et_dwdz);
        fddbrET = (EditText) findViewById(R.id.et_fddbr);
        lxdhET = (EditText) findViewById(R.id.et_lxdh);

        cyrsET = (EditText) findViewById(R.id.et_cyrs);
        czrsET = (EditText) findViewById(R.id.et_czrs);

        sc1 = (SegmentControl) findViewById(R.id.sc_bz1);
        // Index -1 is the same value scGetIndex returns for an unknown answer, so the control and
        // its empty sc1Str start out consistent.
        sc1.setSelectedIndex(-1);
        sc1.setTag(1001);
        sc1.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1001));

        sc1_2 = (SegmentControl) findViewById(R.id.sc_bz1_2);
        sc1_2.setSelectedIndex(-1);
        sc1_2.setTag(1101);
        sc1_2.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1101));

        sc2 = (SegmentControl) findViewById(R.id.sc_bz2);
        sc2.setSelectedIndex(-1);
        sc2.setTag(1002);
        sc2.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1002));

        sc2_2 = (SegmentControl) findViewById(R.id.sc_bz2_2);
        sc2_2.setSelectedIndex(-1);
        sc2_2.setTag(1102);
        sc2_2.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1102));

        sc3 = (SegmentControl) findViewById(R.id.sc_bz3);
        sc3.setSelectedIndex(-1);
        sc3.setTag(1003);
        sc3.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1003));

        sc4 = (SegmentControl) findViewById(R.id.sc_bz4);
        sc4.setSelectedIndex(-1);
        sc4.setTag(1004);
        sc4.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1004));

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

        sc17 = (SegmentControl) findViewById(R.id.sc_bz17);
        sc17.setSelectedIndex(-1);
        sc17.setTag(1017);
        sc17.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1017));

        sc18 = (SegmentControl) findViewById(R.id.sc_bz18);
        sc18.setSelectedIndex(-1);
        sc18.setTag(1018);
        sc18.setOnSegmentControlClickListener(new SegamentControllerItemChangeListener(1018));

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

        // Show mode adds the edit menu and loads the record. Each control's index comes from
        // scGetIndex, while its string field takes the raw bean value, so a value with no matching
        // segment is still uploaded unchanged.
        if (type.equals("show")) {
            toolBar.inflateMenu(R.menu.edit_tool_bar);
            toolBar.setOnMenuItemClickListener(toolBarOnClickListener);

            dwmcET.setText(bean.getUnitName());
            dwdzET.setText(bean.getUnitAddress());
            fddbrET.setText(bean.getFrdb());
            lxdhET.setText(bean.getLxdh());

            // The cast unboxes the Integer tag set in the block above. For example, getXkz()
            // returning 过期 under tag 1001 selects index 2. Every getter used this way must return
            // non-null, because scGetIndex calls equals on the value.
            sc1.setSelectedIndex(scGetIndex(bean.getXkz(), (int) sc1.getTag()));
            sc1Str = bean.getXkz();
            sc1_2.setSelectedIndex(scGetIndex(bean.getXkz_1(), (int) sc1_2.getTag()));
            sc1_2Str = bean.getXkz_1();
            sc2.setSelectedIndex(scGetIndex(bean.getLhfj(), (int) sc2.getTag()));
            sc2Str = bean.getLhfj();
            sc2_2.setSelectedIndex(scGetIndex(bean.getLhfj_1(), (int) sc2_2.getTag()));
            sc2_2Str = bean.getLhfj_1();
            sc3.setSelectedIndex(scGetIndex(bean.getSpaq(), (int) sc3.getTag()));
            sc3Str = bean.getSpaq();
            sc4.setSelectedIndex(scGetIndex(bean.getZdsq(), (int) sc4.getTag()));
            sc4Str = bean.getZdsq();

            cyrsET.setText(bean.getCyrs());
            czrsET.setText(bean.getCzrs());

            sc6.setSelectedIndex(scGetIndex(bean.getZxcjzd(), (int) sc6.getTag()));
            sc6Str = bean.getZxcjzd();
            sc7.setSelectedIndex(scGetIndex(bean.getCyryws(), (int) sc7.getTag()));
            sc7Str = bean.getCyryws();
            sc8.setSelectedIndex(scGetIndex(bean.getCslwhj(), (int) sc8.getTag()));
            sc8Str = bean.getCslwhj();
            sc9.setSelectedIndex(scGetIndex(bean.getFwfy(), (int) sc9.getTag()));
            sc9Str = bean.getFwfy();
            sc10.setSelectedIndex(scGetIndex(bean.getSpjl(), (int) sc10.getTag()));
            sc10Str = bean.getSpjl();
            sc11.setSelectedIndex(scGetIndex(bean.getBmyt(), (int) sc11.getTag()));
            sc11Str = bean.getBmyt();
            sc12.setSelectedIndex(scGetIndex(bean.getFqrq(), (int) sc12.getTag()));
            sc12Str = bean.getFqrq();
            sc13.setSelectedIndex(scGetIndex(bean.getXdss(), (int) sc13.getTag()));
            sc13Str = bean.getXdss();
            sc14.setSelectedIndex(scGetIndex(bean.getXdjl(), (int) sc14.getTag()));
            sc14Str = bean.getXdjl();
            sc15.setSelectedIndex(scGetIndex(bean.getBjbs(), (int) sc15.getTag()));
            sc15Str = bean.getBjbs();
            sc16.setSelectedIndex(scGetIndex(bean.getHgpz(), (int) sc16.getTag()));
            sc16Str = bean.getHgpz();
            sc17.setSelectedIndex(scGetIndex(bean.getTjj(), (int) sc17.getTag()));
            sc17Str = bean.getTjj();
            sc18.setSelectedIndex(scGetIndex(bean.getYlqf(), (int) sc18.getTag()));
            sc18Str = bean.getYlqf();

            qyqkET.setText(bean.getDcqk());
            wgyET.setText(bean.getWgyName());
            // Strips the midnight time suffix, so a stored D 0:00:00 shows as D. The second
            // replace blanks the placeholder literal, so a record carrying it shows an empty date,
            // which then fails the upload check until a date is picked.
            dcrqTV.setText(bean.getDcDate().replace(" 0:00:00","").replace("1900/1/1",""));
        } else if (type.equals("add")) {
            // Pre-fills the inspector field with the logged-in user's name from the userInfo
            // preferences, or with an empty string when no name is stored.
            SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
            String realName = sp.getString("realName", "");
            wgyET.setText(realName);
        }
    }

    /**
     * Maps a stored answer string to a segment index for the control with the given tag, using the
     * same tag groups as getClickResult. The two tables must stay in step, or a saved answer would
     * load into the wrong segment. Returns -1 when the tag or the string is not in the table.
     */
    private int scGetIndex(String result, int tag) {
        int index = -1;
        if (tag == 1001) {
            if (result.equals("有")) {
                index = 0;
            } else if (result.equals("无")) {
                index = 1;
            } else if (result.equals("过期")) {
                index = 2;
            }
        } else if (tag == 1101 || tag == 1012) {
            if (result.equals("是")) {
                index = 0;
            } else if (result.equals("否")) {
                index = 1;
            }
        } else if (tag == 1102 || tag == 1003 || tag == 1004) {
            if (result.equals("优秀")) {
                index = 0;
            } else if (result.equals("良好")) {
                index = 1;
            } else if (result.equals("一般")) {
                index = 2;
            }
        } else if (tag == 1002 || tag == 1006 || tag == 1015) {
            if (result.equals("有")) {
                index = 0;
            } else if (result.equals("无")) {
                index = 1;
            }
        } else if (tag == 1007 || tag == 1008) {
            if (result.equals("良好")) {
                index = 0;
            } else if (result.equals("一般")) {
                index = 1;
            } else if (result.equals("差")) {
                index = 2;
            }
        } else if (tag == 1009 || tag == 1010 || tag == 1011 || tag == 1013 || tag == 1014) {
            if (result.equals("有")) {
                index = 0;
            } else if (result.equals("无")) {
                index = 1;
            } else if (result.equals("不全")) {
                index = 2;
            }
        } else if (tag == 1016 || tag == 1017 || tag == 1018) {
            if (result.equals("有")) {
                index = 0;
            } else if (result.equals("无")) {
                index = 1;
            } else if (result.equals("缺项")) {
                index = 2;
            }
        }
        return index;
    }

    /**
     * Edit mode hides the overlay and shows the upload button. Read mode makes the overlay visible
     * at alpha 0.01, almost invisible, and hides the button, so uploadEvent cannot be reached from
     * the button in show mode.
     */
    private void configureIsEditing() {
        if (isEditing == true) {
            totalBackView.setVisibility(View.GONE);
            uploadBtn.setVisibility(View.VISIBLE);
        } else {
            totalBackView.setVisibility(View.VISIBLE);
            totalBackView.setAlpha(0.01f);
            uploadBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Listener bound to one control through its tag. Each click turns the segment index into its
     * answer text and writes it into that control's string field, which uploadEvent later reads.
     */
    private class SegamentControllerItemChangeListener implements SegmentControl.OnSegmentControlClickListener {
        int currentTag;

        public SegamentControllerItemChangeListener(int tag) {
            currentTag = tag;
        }

        @Override
        public void onSegmentControlClick(int index) {
            // Every tag assigned in initView needs a case here, or clicks on that control would
            // leave its string field unchanged.
            switch (currentTag) {
                case 1001:
                    sc1Str = getClickResult(index, currentTag);
                    break;
                case 1002:
                    sc2Str = getClickResult(index, currentTag);
                    break;
                case 1003:
                    sc3Str = getClickResult(index, currentTag);
                    break;
                case 1004:
                    sc4Str = getClickResult(index, currentTag);
                    break;
                case 1006:
                    sc6Str = getClickResult(index, currentTag);
                    break;
                case 1007:
                    sc7Str = getClickResult(index, currentTag);
                    break;
                case 1008:
                    sc8Str = getClickResult(index, currentTag);
                    break;
                case 1009:
                    sc9Str = getClickResult(index, currentTag);
                    break;
                case 1010:
                    sc10Str = getClickResult(index, currentTag);
                    break;
                case 1011:
                    sc11Str = getClickResult(index, currentTag);
                    break;
                case 1012:
                    sc12Str = getClickResult(index, currentTag);
                    break;
                case 1013:
                    sc13Str = getClickResult(index, currentTag);
                    break;
                case 1014:
                    sc14Str = getClickResult(index, currentTag);
                    break;
                case 1015:
                    sc15Str = getClickResult(index, currentTag);
                    break;
                case 1016:
                    sc16Str = getClickResult(index, currentTag);
                    break;
                case 1017:
                    sc17Str = getClickResult(index, currentTag);
                    break;
                case 1018:
                    sc18Str = getClickResult(index, currentTag);
                    break;
                case 1101:
                    sc1_2Str = getClickResult(index, currentTag);
                    break;
                case 1102:
                    sc2_2Str = getClickResult(index, currentTag);
                    break;
                default:
                    break;
            }
        }

        /**
         * Inverse of scGetIndex, with the same tag groups but mapping index to text. An index with
         * no entry, or an unknown tag, yields an empty string.
         */
        private String getClickResult(int index, int tag) {
            String result = "";
            if (tag == 1001) {
                if (index == 0) {
                    result = "有";
                } else if (index == 1) {
                    result = "无";
                } else if (index == 2) {
                    result = "过期";
                }
            } else if (tag == 1101 || tag == 1012) {
                if (index == 0) {
                    result = "是";
                } else if (index == 1) {
                    result = "否";
                }
            } else if (tag == 1102 || tag == 1003 || tag == 1004) {
                if (index == 0) {
                    result = "优秀";
                } else if (index == 1) {
                    result = "良好";
                } else if (index == 2) {
                    result = "一般";
                }
            } else if (tag == 1002 || tag == 1006 || tag == 1015) {
                if (index == 0) {
                    result = "有";
                } else if (index == 1) {
                    result = "无";
                }
            } else if (tag == 1007 || tag == 1008) {
                if (index == 0) {
                    result = "良好";
                } else if (index == 1) {
                    result = "一般";
                } else if (index == 2) {
                    result = "差";
                }
            } else if (tag == 1009 || tag == 1010 || tag == 1011 || tag == 1013 || tag == 1014) {
                if (index == 0) {
                    result = "有";
                } else if (index == 1) {
                    result = "无";
                } else if (index == 2) {
                    result = "不全";
                }
            } else if (tag == 1016 || tag == 1017 || tag == 1018) {
                if (index == 0) {
                    result = "有";
                } else if (index == 1) {
                    result = "无";
                } else if (index == 2) {
                    result = "缺项";
                }
            }
            return result;
        }
    }

    /**
     * Opens a date picker preset to today, not to the date already shown, and writes the chosen
     * date into the target view.
     */
    class TimeOnClickListener implements View.OnClickListener {
        TextView currentTextView;

        public TimeOnClickListener(TextView textView) {
            currentTextView = textView;
        }

        @Override
        public void onClick(View v) {
            final Calendar c = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(FoodDrugManageCyfwhjActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The picker's month is zero-based, as Calendar.set expects, so it passes
                    // through without adjustment.
                    c.set(year, monthOfYear, dayOfMonth);
                    // Picked dates use dash separators, while the add-mode default in
                    // clickTimeInputTextView uses slashes. Either form is sent unchanged as
                    // dcDate.
                    String timeStr = DateFormat.format("yyy-MM-dd", c).toString();
                    currentTextView.setText(timeStr);
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }
    }

    /**
     * Attaches the date picker only while editing, so read mode gets no listener from this code.
     * Add mode also pre-fills today's date. The method runs in onCreate and again after the
     * toolbar switch to edit, where type is already edit and the shown date is kept.
     */
    private void clickTimeInputTextView() {
        if (isEditing == true) {
            // 设置日期输入框的点击事件
            dcrqTV.setOnClickListener(new TimeOnClickListener(dcrqTV));
            if (type.equals("add")) {
                // 说明正在添加事项
                final Calendar c = Calendar.getInstance();
                String timeStr = DateFormat.format("yyy/MM/dd", c).toString();
                dcrqTV.setText(timeStr);
            }
        }
    }

    /**
     * Checks the two required fields, shows a non-cancellable HUD, builds the request from the
     * form state and stored user info, and posts it. A failed check only shows a toast, and
     * nothing is sent.
     */
    private void uploadEvent() {
        // Closes a HUD left from an earlier attempt, such as an error HUD still inside its 2000 ms
        // window, before a new one replaces the reference.
        if (hud != null) {
            hud.dismiss();
        }

        if (dwmcET.getText().toString().equals("")) {
            Toast.makeText(this, "单位名称不能为空", Toast.LENGTH_SHORT).show();
        } else if (dcrqTV.getText().toString().equals("")) {
            Toast.makeText(this, "调查日期不能为空", Toast.LENGTH_SHORT).show();
        } else {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.suprise);
            hud = KProgressHUD.create(this)
                    .setCustomView(imageView)
                    .setLabel("正在提交事项!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();

            // The submitting user's identity comes from the userInfo preferences. Missing keys are
            // sent as empty strings.
            SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
            String loginid = sp.getString("loginid", "");
            String departid = sp.getString("departid", "");
            String depart = sp.getString("depart", "");
            String realName = sp.getString("realName", "");

            String bh = "";
            String idStr = "";

            Map<String, String> params = new HashMap<>();
            // The mode string doubles as the server action. Show mode is not expected here because
            // configureIsEditing hides the upload button in read mode.
            params.put("action", type);
            Log.i("action",type);
            // Only edits carry the record keys. Add sends bh and id as empty strings.
            if (type.equals("edit")) {
                bh = bean.getBh();
                idStr = bean.getId();
            }
            params.put("bh", bh);
            params.put("id", idStr);
            params.put("loginid", loginid);
            params.put("departid", departid);
            params.put("depart", depart);
            params.put("realName", realName);

            params.put("unitName", dwmcET.getText().toString());
            params.put("unitAddress", dwdzET.getText().toString());
            params.put("frdb", fddbrET.getText().toString());
            params.put("lxdh", lxdhET.getText().toString());
            params.put("xkz", sc1Str);
            params.put("xkz_1", sc1_2Str);
            params.put("lhfj", sc2Str);
            params.put("lhfj_1", sc2_2Str);
            params.put("spaq", sc3Str);
            params.put("zdsq", sc4Str);
            params.put("cyrs", cyrsET.getText().toString());
            params.put("czrs", czrsET.getText().toString());
            params.put("zxcjzd", sc6Str);
            params.put("cyryws", sc7Str);
            params.put("cslwhj", sc8Str);
            params.put("fwfy", sc9Str);
            params.put("spjl", sc10Str);
            params.put("bmyt", sc11Str);
            Log.i("bmyt",sc11Str);
            params.put("fqrq", sc12Str);
            params.put("xdss", sc13Str);
            params.put("xdjl", sc14Str);
            params.put("bjbs", sc15Str);
            params.put("hgpz", sc16Str);
            params.put("tjj", sc17Str);
            params.put("ylqf", sc18Str);
            params.put("dcqk", qyqkET.getText().toString());
            // Turns full-width commas in the inspector names into ASCII commas, so a，b becomes
            // a,b.
            params.put("wgyName", wgyET.getText().toString().replace("，", ","));
            params.put("dcDate", dcrqTV.getText().toString());

            // Gson serializes the map into one flat JSON object of strings, and it is sent as the
            // raw request body with the application's JSON media type.
            String url = MyApplication.mBaseUrlShwg + "syjg.asmx/addsyjg_cyfw";
            OkHttpUtils
                    .postString()
                    .url(url)
                    .mediaType(MyApplication.JSONMdeiaType)
                    .content(new Gson().toJson(params))
                    .build()
                    .execute(new eventUploadCallBack());
        }
    }

    /**
     * Handles the upload reply. parseNetworkResponse reduces the body to its d value, and then
     * onError or onResponse swaps the progress HUD for an outcome HUD.
     */
    public class eventUploadCallBack extends Callback<Object> {

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            // Expects the body to be a JSON object whose d entry holds the result string. Gson
            // parses it into a plain map, and that entry is the value passed to onResponse.
            String string = response.body().string();
            Map<String, String> map = new Gson().fromJson(string, Map.class);
            String responseStr = map.get("d");
            return responseStr;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            // Replaces the progress HUD with a non-cancellable error HUD that scheduleDismiss
            // closes after 2000 ms. The activity stays open with the form intact, so the user can
            // submit again.
            hud.dismiss();

            ImageView imageView = new ImageView(FoodDrugManageCyfwhjActivity.this);
            imageView.setImageResource(R.drawable.error);
            hud = KProgressHUD.create(FoodDrugManageCyfwhjActivity.this)
                    .setCustomView(imageView)
                    .setLabel("你的网络有问题,请稍后重试!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();

            scheduleDismiss();
        }

        @Override
        public void onResponse(Object response, int id) {
            // The d value is not inspected. Any reply that parses counts as success and shows the
            // success HUD, and after 3000 ms the activity broadcasts and closes.
            hud.dismiss();

            ImageView imageView = new ImageView(FoodDrugManageCyfwhjActivity.this);
            imageView.setImageResource(R.drawable.correct);
            hud = KProgressHUD.create(FoodDrugManageCyfwhjActivity.this)
                    .setCustomView(imageView)
                    .setLabel("事项提交成功!")
                    .setDimAmount(0.5f)
                    .setCancellable(false)
                    .show();

            scheduleDismissWithActivityDismiss();
        }
    }

    /**
     * The Handler is created on the calling thread's looper. It closes whatever HUD the hud field
     * refers to 2000 ms later.
     */
    private void scheduleDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 2000);
    }

    /**
     * Waits 3000 ms so the success HUD stays visible, then notifies receivers, dismisses the HUD
     * and finishes the activity, in that order.
     */
    private void scheduleDismissWithActivityDismiss() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Sends a broadcast with action eventUploadSuccessful01 and no extras, so any
                // receiver registered for that action learns that an upload finished.
                Intent intentFilter = new Intent();
                intentFilter.setAction("eventUploadSuccessful01");
                sendBroadcast(intentFilter);

                hud.dismiss();
                finish();
            }
        }, 3000);
    }
}

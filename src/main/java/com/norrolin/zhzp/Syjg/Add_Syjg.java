/*
 * Shows a data-entry form under a toolbar and binds its widgets to fields, so the rest of the
 * class can read them directly. onCreate inflates add_syjg, installs the toolbar as the action bar
 * with an empty title, and then calls findview, which must run after setContentView because every
 * lookup searches the inflated layout. findview binds nine text inputs and nineteen segmented
 * choice groups together with their radio buttons. Selecting the toolbar's home item closes the
 * screen.
 */
package com.norrolin.zhzp.Syjg;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.norrolin.zhzp.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class Add_Syjg extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Nine text inputs bound in findview; each id must exist in add_syjg, or the field stays null.
     */
    private EditText dwmc,dwdz,frdb,lxdh,cyrs,czrs,
            bcdcqk,wgy,dcrq;
    /**
     * Nineteen choice groups; groups 2, 6, 13 and 16 have two radio buttons and the rest have
     * three, which gives the 53 buttons declared below.
     */
    private SegmentedGroup sg1,sg2,sg3,sg4,sg5,sg6,sg7,sg8,sg9,sg10,sg11,sg12,sg13,sg14,sg15,sg16,sg17,sg18
            ,sg19;
    private RadioButton sg1_rb1,sg1_rb2,sg1_rb3,sg2_rb1,sg2_rb2,sg3_rb1,sg3_rb2,sg3_rb3,sg4_rb1,sg4_rb2,sg4_rb3,sg5_rb1,sg5_rb2,
            sg5_rb3,sg6_rb1,sg6_rb2,sg7_rb1,sg7_rb2,sg7_rb3,sg8_rb1,sg8_rb2,sg8_rb3,sg9_rb1,sg9_rb2,sg9_rb3,
            sg10_rb1,sg10_rb2,sg10_rb3,sg11_rb1,sg11_rb2,sg11_rb3,sg12_rb1,sg12_rb2,sg12_rb3,sg13_rb1,sg13_rb2,
            sg14_rb1,sg14_rb2,sg14_rb3,
            sg15_rb1,sg15_rb2,sg15_rb3,
            sg16_rb1,sg16_rb2,
            sg17_rb1,sg17_rb2,sg17_rb3,
            sg18_rb1,sg18_rb2,sg18_rb3,
            sg19_rb1,sg19_rb2,sg19_rb3;
    private Button updata;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_syjg);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        // Clears the toolbar text; setSupportActionBar then routes the toolbar's menu and home
        // clicks through onOptionsItemSelected.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Called last, so that the lookups find views in the layout set above.
        findview();

    }





    private void findview() {
        dwmc=(EditText)findViewById(R.id.dwmc);
        dwdz=(EditText)findViewById(R.id.dwdz);
        frdb=(EditText)findViewById(R.id.frdb);
        lxdh=(EditText)findViewById(R.id.lxdh);
        cyrs=(EditText)findViewById(R.id.cyrs);
        czrs=(EditText)findViewById(R.id.czrs);
        bcdcqk=(EditText)findViewById(R.id.bcdcqk);
        wgy=(EditText)findViewById(R.id.wgy);
        dcrq=(EditText)findViewById(R.id.dcrq);
        // Group and button ids follow the sgN and sgN_rbM pattern, so adding a question needs both
        // a layout entry and matching fields and lookups here.
        sg1=(SegmentedGroup)findViewById(R.id.sg1);
        sg2=(SegmentedGroup)findViewById(R.id.sg2);
        sg3=(SegmentedGroup)findViewById(R.id.sg3);
        sg4=(SegmentedGroup)findViewById(R.id.sg4);
        sg5=(SegmentedGroup)findViewById(R.id.sg5);
        sg6=(SegmentedGroup)findViewById(R.id.sg6);
        sg7=(SegmentedGroup)findViewById(R.id.sg7);
        sg8=(SegmentedGroup)findViewById(R.id.sg8);
        sg9=(SegmentedGroup)findViewById(R.id.sg9);
        sg10=(SegmentedGroup)findViewById(R.id.sg10);
        sg11=(SegmentedGroup)findViewById(R.id.sg11);
        sg12=(SegmentedGroup)findViewById(R.id.sg12);
        sg13=(SegmentedGroup)findViewById(R.id.sg13);
        sg14=(SegmentedGroup)findViewById(R.id.sg14);
        sg15=(SegmentedGroup)findViewById(R.id.sg15);
        sg16=(SegmentedGroup)findViewById(R.id.sg16);
        sg17=(SegmentedGroup)findViewById(R.id.sg17);
        sg18=(SegmentedGroup)findViewById(R.id.sg18);
        sg19=(SegmentedGroup)findViewById(R.id.sg19);
        // Each option is bound on its own, so it can be checked or read directly without going
        // through its group.
        sg1_rb1=(RadioButton)findViewById(R.id.sg1_rb1);
        sg1_rb2=(RadioButton)findViewById(R.id.sg1_rb2);
        sg1_rb3=(RadioButton)findViewById(R.id.sg1_rb3);
        sg2_rb1=(RadioButton)findViewById(R.id.sg2_rb1);
        sg2_rb2=(RadioButton)findViewById(R.id.sg2_rb2);
        sg3_rb1=(RadioButton)findViewById(R.id.sg3_rb1);
        sg3_rb2=(RadioButton)findViewById(R.id.sg3_rb2);
        sg3_rb3=(RadioButton)findViewById(R.id.sg3_rb3);
        sg4_rb1=(RadioButton)findViewById(R.id.sg4_rb1);
        sg4_rb2=(RadioButton)findViewById(R.id.sg4_rb2);
        sg4_rb3=(RadioButton)findViewById(R.id.sg4_rb3);
        sg5_rb1=(RadioButton)findViewById(R.id.sg5_rb1);
        sg5_rb2=(RadioButton)findViewById(R.id.sg5_rb2);
        sg5_rb3=(RadioButton)findViewById(R.id.sg5_rb3);
        sg6_rb1=(RadioButton)findViewById(R.id.sg6_rb1);
        sg6_rb2=(RadioButton)findViewById(R.id.sg6_rb2);
        sg7_rb1=(RadioButton)findViewById(R.id.sg7_rb1);
        sg7_rb2=(RadioButton)findViewById(R.id.sg7_rb2);
        sg7_rb3=(RadioButton)findViewById(R.id.sg7_rb3);
        sg8_rb1=(RadioButton)findViewById(R.id.sg8_rb1);
        sg8_rb2=(RadioButton)findViewById(R.id.sg8_rb2);
        sg8_rb3=(RadioButton)findViewById(R.id.sg8_rb3);
        sg9_rb1=(RadioButton)findViewById(R.id.sg9_rb1);
        sg9_rb2=(RadioButton)findViewById(R.id.sg9_rb2);
        sg9_rb3=(RadioButton)findViewById(R.id.sg9_rb3);
        sg10_rb1=(RadioButton)findViewById(R.id.sg10_rb1);
        sg10_rb2=(RadioButton)findViewById(R.id.sg10_rb2);
        sg10_rb3=(RadioButton)findViewById(R.id.sg10_rb3);
        sg11_rb1=(RadioButton)findViewById(R.id.sg11_rb1);
        sg11_rb2=(RadioButton)findViewById(R.id.sg11_rb2);
        sg11_rb3=(RadioButton)findViewById(R.id.sg11_rb3);
        sg12_rb1=(RadioButton)findViewById(R.id.sg12_rb1);
        sg12_rb2=(RadioButton)findViewById(R.id.sg12_rb2);
        sg12_rb3=(RadioButton)findViewById(R.id.sg12_rb3);
        sg13_rb1=(RadioButton)findViewById(R.id.sg13_rb1);
        sg13_rb2=(RadioButton)findViewById(R.id.sg13_rb2);
        sg14_rb1=(RadioButton)findViewById(R.id.sg14_rb1);
        sg14_rb2=(RadioButton)findViewById(R.id.sg14_rb2);
        sg14_rb3=(RadioButton)findViewById(R.id.sg14_rb3);
        sg15_rb1=(RadioButton)findViewById(R.id.sg15_rb1);
        sg15_rb2=(RadioButton)findViewById(R.id.sg15_rb2);
        sg15_rb3=(RadioButton)findViewById(R.id.sg15_rb3);
        sg16_rb1=(RadioButton)findViewById(R.id.sg16_rb1);
        sg16_rb2=(RadioButton)findViewById(R.id.sg16_rb2);
        sg17_rb1=(RadioButton)findViewById(R.id.sg17_rb1);
        sg17_rb2=(RadioButton)findViewById(R.id.sg17_rb2);
        sg17_rb3=(RadioButton)findViewById(R.id.sg17_rb3);
        sg18_rb1=(RadioButton)findViewById(R.id.sg18_rb1);
        sg18_rb2=(RadioButton)findViewById(R.id.sg18_rb2);
        sg18_rb3=(RadioButton)findViewById(R.id.sg18_rb3);
        sg19_rb1=(RadioButton)findViewById(R.id.sg19_rb1);
        sg19_rb2=(RadioButton)findViewById(R.id.sg19_rb2);
        sg19_rb3=(RadioButton)findViewById(R.id.sg19_rb3);
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's home item; it closes the activity and returns true to
        // mark the click handled, while any other item falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

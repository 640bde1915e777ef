/*
 * Hosts two tabs, pending receipts and the receipt record, each a lazily created fragment shown in
 * get_car_content. textViews and fragment are index-aligned: index 0 is the UnGetCarFragment tab
 * and index 1 the GetCarFragment tab. Every tab change calls updateSelectTypeStyle and
 * switchFragment with the same index. Fragments are hidden rather than replaced, so once added
 * each one keeps its state while the other is shown.
 */
package cn.com.teltalix.zeyi_driver.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.fragment.BFragment;
import cn.com.teltalix.zeyi_driver.fragment.GetCarFragment;
import cn.com.teltalix.zeyi_driver.fragment.UnGetCarFragment;

/**
 * 收货界面 GetCarActivity
 */
public class GetCarActivity extends BActivity implements View.OnClickListener {

    private ImageView img_back;
    private TextView [] textViews = new TextView[2];
    private BFragment[] fragment = new BFragment[2];
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_car);
        // fragmentManager must be set before switchFragment(0) runs, and initView must run before
        // updateSelectTypeStyle(0) because that method styles the TextViews found there.
        fragmentManager = getFragmentManager();
        initView();
        updateSelectTypeStyle(0);
        switchFragment(0);
    }

    public void initView(){
        img_back = (ImageView) findViewById(R.id.img_back);
        textViews[0] = (TextView) findViewById(R.id.un_get_car);
        textViews[1] = (TextView) findViewById(R.id.get_car);
        img_back.setOnClickListener(this);

        for (TextView textView : textViews){
            textView.setOnClickListener(this);
        }
    }

    private void switchFragment(int checkedId) {

        // A fresh transaction is begun on every switch, since a committed FragmentTransaction
        // cannot be committed again.
        fragmentTransaction = fragmentManager.beginTransaction();

        //事务型切换fragment
        switch (checkedId) {
            case 0 ://未收货
                if (fragment[0] == null) {
                    fragment[0] = new UnGetCarFragment();
                }
                // isAdded stops the same instance from being added a second time when the user
                // comes back to a tab.
                if (!fragment[0].isAdded()) { //如果fragment没有添加
                    fragmentTransaction.add(R.id.get_car_content, fragment[0]);
                }
                // hideAllFragment also hides the fragment just added, but the later show call in
                // the same transaction wins, so only the selected tab ends up visible.
                hideAllFragment(fragmentTransaction);
                fragmentTransaction.show(fragment[0]).commit();

                break;
            case 1://收货记录
                if (fragment[1] == null) {
                    fragment[1] = new GetCarFragment();
                }
                if (!fragment[1].isAdded()) { //如果fragment没有添加
                    fragmentTransaction.add(R.id.get_car_content, fragment[1]);
                }
                hideAllFragment(fragmentTransaction);
                fragmentTransaction.show(fragment[1]).commit();
                break;
        }
    }

    /**
     * Slots that are still null belong to tabs never opened and are skipped.
     */
    private void hideAllFragment(FragmentTransaction ft) {
        for (BFragment f : fragment) {
            if (f != null) {
                ft.hide(f);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.un_get_car:
                updateSelectTypeStyle(0);
                switchFragment(0);
                break;
            case R.id.get_car:
                updateSelectTypeStyle(1);
                switchFragment(1);
                break;
        }
    }

    /**
     * The selected index gets size 15 bold orange text and every other tab gets size 13 normal
     * textColor text. An index outside 0 to 1 leaves both tabs unselected.
     */
    public void updateSelectTypeStyle(int chedkId){
        for (int i = 0; i < textViews.length; i++){
            if (i == chedkId){
                textViews[i].setTextSize(15);
                textViews[i].setTextColor(getResources().getColor(R.color.orange));
                textViews[i].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }else {
                textViews[i].setTextSize(13);
                textViews[i].setTextColor(getResources().getColor(R.color.textColor));
                textViews[i].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }
}

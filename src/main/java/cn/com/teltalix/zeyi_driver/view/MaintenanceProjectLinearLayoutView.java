/*
 * A vertical, full-width row with one project EditText and one price EditText, tagged with an
 * index that callers can read and change. initView must run before any getter or setter. Until
 * then the EditText fields are null.
 */
package cn.com.teltalix.zeyi_driver.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.teltalix.zeyi_driver.R;

public class MaintenanceProjectLinearLayoutView extends LinearLayout {

    private Activity context;
    private int index;
    private EditText project;
    private EditText price;

    public MaintenanceProjectLinearLayoutView(Activity context,int tag){
        super(context);
        this.context = context;
        this.index = tag;
        this.setOrientation(LinearLayout.VERTICAL);
        // FILL_PARENT is the older name of MATCH_PARENT, so the row spans its parent's width.
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);
    }

    public void initView(){
        // The layout is inflated with a null root, so the layout's own root layout_ attributes are
        // dropped and addView gives the child default params.
        View view = LayoutInflater.from(context).inflate(R.layout.linearlayout_maintenance_project, null);
        project = (EditText) view.findViewById(R.id.project);
        price = (EditText) view.findViewById(R.id.price);
        this.addView(view);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * The text is trimmed, so input of only spaces gives an empty string.
     */
    public String getProject(){
        return project.getText().toString().trim();
    }

    public String getPrice(){
        return price.getText().toString().trim();
    }

    public void setProject(String projectStr){
        project.setText(projectStr);
    }

    public void setPrice(String priceStr){
        price.setText(priceStr);
    }

}

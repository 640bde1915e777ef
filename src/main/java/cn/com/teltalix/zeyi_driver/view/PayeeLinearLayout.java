/*
 * One payee entry row with three EditTexts for bank, bank number and payee name, a photo ImageView
 * and a delete button, tagged with an index. Clicks on the photo or the delete button report the
 * current index to the PayeeOnclick listener. setImage shows a chosen Uri and keeps its id for
 * getPicId. initView must run before setGoneDelete or the text getters.
 */
package cn.com.teltalix.zeyi_driver.view;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.utils.ImageLoader;

public class PayeeLinearLayout extends LinearLayout {

    private Activity context;
    private int index;
    /**
     * The positions are fixed: 0 is the bank, 1 the bank number and 2 the payee. The getters read
     * these positions.
     */
    private EditText[] ets = new EditText[3];
    private ImageView img_default;
    private Button btn_delete_payee;
    private PayeeOnclick listener;

    /**
     * The id stays 0 until setImage runs after initView.
     */
    private long id = 0L;

    public PayeeLinearLayout(Activity context,int tag){
        super(context);
        this.context = context;
        this.index = tag;
    }

    public void initView(){
        View view = LayoutInflater.from(context).inflate(R.layout.linear_layout_payee, null);
        ets[0] = (EditText) view.findViewById(R.id.ed_bank);
        ets[1] = (EditText) view.findViewById(R.id.ed_bankNum);
        ets[2] = (EditText) view.findViewById(R.id.ed_payee);
        img_default = (ImageView) view.findViewById(R.id.img_default);
        btn_delete_payee = (Button) view.findViewById(R.id.btn_delete_payee);
        img_default.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // index is read at click time, so a later setIndex changes the value reported.
                    listener.photoClick(index);
                }
            }
        });

        btn_delete_payee.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.deleteClick(index);
                }
            }
        });
        this.addView(view);
    }

    public void setImage(Uri uri, long id) {
        // Before initView, img_default is null, so the call does nothing and the id is not stored.
        if (img_default != null) {
            // The Uri overload skips both caches, so a replaced photo at the same Uri still shows
            // its new content.
            ImageLoader.show(context, uri, img_default);
            this.id = id;
        }
    }

    public void setGoneDelete() {
        // Hides the delete button and makes all three fields read-only; the photo stays clickable.
        btn_delete_payee.setVisibility(GONE);
        for (EditText editText : ets) {
            editText.setEnabled(false);
            editText.setFocusable(false);
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getBank(){
        return ets[0].getText().toString().trim();
    }

    public String getBankNumber(){
        return ets[1].getText().toString().trim();
    }

    public String getPayee(){
        return ets[2].getText().toString().trim();
    }

    public long getPicId() {
        return this.id;
    }

    public void setListener(PayeeOnclick listener) {
        this.listener = listener;
    }

    public interface PayeeOnclick{
        void photoClick(int index);
        void deleteClick(int index);
    }
}

/*
 * Displays one fuel card's details. newInstance puts the OilCard in the arguments under "oilCard",
 * onCreate reads it back, and onCreateView inflates or reuses the view before initView finds the
 * six text views and showData fills them. A missing card leaves the fields as laid out and passes
 * the dataGainFailed string to T.show.
 */
package cn.com.teltalix.zeyi_driver.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.bean.OilCard;
import cn.com.teltalix.zeyi_driver.utils.T;

/**
 * 加油卡信息
 */

public class GasolinCardFragment extends BFragment {


    /**
     * Read once in onCreate; stays null when the fragment has no arguments, which showData checks.
     */
    private OilCard oilCard;
    private TextView card_num, card_money, card_organization, card_type, card_last_time, card_remak;

    public static GasolinCardFragment newInstance(OilCard oilCard) {

        Bundle args = new Bundle();
        args.putParcelable("oilCard", oilCard);
        GasolinCardFragment fragment = new GasolinCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            oilCard = getArguments().getParcelable("oilCard");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused on later calls and detached from its previous parent first,
        // since a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gasolin_card, container, false);
        } else {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }
        initView();
        return rootView;
    }

    /**
     * The views must be found before showData, which writes to them.
     */
    public void initView() {
        card_num = (TextView) rootView.findViewById(R.id.card_num);
        card_money = (TextView) rootView.findViewById(R.id.card_money);
        card_organization = (TextView) rootView.findViewById(R.id.card_organization);
        card_type = (TextView) rootView.findViewById(R.id.card_type);
        card_remak = (TextView) rootView.findViewById(R.id.card_remak);
        card_last_time = (TextView) rootView.findViewById(R.id.card_last_time);
        showData();
    }

    public void showData() {
        if (oilCard == null) {
            T.show(context, getString(R.string.dataGainFailed));
        } else {
            card_num.setText(oilCard.getCardNumber());
            // The amount is turned into a string before setText.
            card_money.setText(String.valueOf(oilCard.getLatestChargeAmount()));
            card_organization.setText(oilCard.getOrg().getName());
            // Type codes 1, 2 and 3 map to three issuer names; any other code leaves card_type's
            // text as it was.
            switch (oilCard.getType()) {
                case 1:
                    card_type.setText("中石油");
                    break;
                case 2:
                    card_type.setText("中石化");
                    break;
                case 3:
                    card_type.setText("汇通天下");
                    break;
            }
            // An empty or null remark shows the R.string.no text instead of a blank field.
            if (!TextUtils.isEmpty(oilCard.getRemark())) {
                card_remak.setText(oilCard.getRemark());
            } else {
                card_remak.setText(getString(R.string.no));
            }
            card_last_time.setText(oilCard.getLatestChargeTime());
        }
    }

}

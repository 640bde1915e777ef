/*
 * Binds each Task in the supplied list to a task_list_item row, reusing inflated rows through a
 * Holder kept as the row's tag. getView fills in the route's total time, a minute count taken from
 * the departure and sign times, and the arrival time. It then builds a progress strip from the
 * task's JSON site list and picks a status icon by waybill status. The list is read by reference
 * on every getCount and getView call, so rows always reflect its current contents. Phone taps open
 * the dialer for the task's partner, and location taps are passed by row position to the
 * ClickListener set through setListener.
 */
package cn.com.teltalix.zeyi_driver.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.teltalix.zeyi_driver.R;
import cn.com.teltalix.zeyi_driver.net.bean.SiteList;
import cn.com.teltalix.zeyi_driver.net.bean.Task;
import cn.com.teltalix.zeyi_driver.utils.DateCompute;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adapter for a ListView-style widget; it holds no state of its own beyond the context, the list
 * and the optional click listener.
 */
public class TaskListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept as given, not copied, so the caller and the adapter share the same list object.
     */
    private List<Task> list;

    /**
     * The context is used to inflate rows, to load drawables, colors and strings, and to start the
     * dialer activity from a phone tap.
     */
    public TaskListAdapter(Context context, List<Task> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so it only identifies a row while the list order stays
        // the same.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder;
        // Child views are looked up only when a row is first inflated. A recycled row gets them
        // back from its tag, so each branch below must set every view it uses, or the row keeps
        // the previous task's text, icons, visibility or colors.
        if (view == null) {
            holder  = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.task_list_item,null);
            holder.img_task_type = (ImageView) view.findViewById(R.id.img_task_type);
            holder.img_end_city = (ImageView) view.findViewById(R.id.img_end_city);
            holder.img_road_city2 = (ImageView) view.findViewById(R.id.img_road_city2);
            holder.img_road_city1 = (ImageView) view.findViewById(R.id.img_road_city1);
            holder.img_start_city = (ImageView) view.findViewById(R.id.img_start_city);
            holder.phone = (ImageView) view.findViewById(R.id.phone);
            holder.location = (ImageView) view.findViewById(R.id.location);
            holder.predict_time = (TextView) view.findViewById(R.id.predict_time);
            holder.yet_time = (TextView) view.findViewById(R.id.yet_time);
            holder.end_time = (TextView) view.findViewById(R.id.end_time);
            holder.tv_end_city = (TextView) view.findViewById(R.id.tv_end_city);
            holder.tv_road_city2 = (TextView) view.findViewById(R.id.tv_road_city2);
            holder.tv_road_city1 = (TextView) view.findViewById(R.id.tv_road_city1);
            holder.tv_start_city = (TextView) view.findViewById(R.id.tv_start_city);
            holder.v1 = view.findViewById(R.id.v1);
            holder.v2 = view.findViewById(R.id.v2);
            holder.v3 = view.findViewById(R.id.v3);
            view.setTag(holder);
        }else {
            holder = (Holder)view.getTag();
        }

        // A task without a route shows 无, as its detail screen does.
        holder.predict_time.setText(list.get(position).getRoute()!=null ? String.valueOf(list.get(position).getRoute().getTotalTime()) : context.getString(R.string.no));

        // Status 30 shows the minutes from departure until now, and the count keeps growing each
        // time the row is rebound.
        if (list.get(position).getWaybillStatus() == 30) {
            if (!TextUtils.isEmpty(list.get(position).getDepartureTime())) {
                Date date = DateCompute.stringToDate(list.get(position).getDepartureTime(), "yyyy-MM-dd HH:mm:ss");
                // Example: if now minus departure is 5,430,000 ms, sec is 5430 and minutes is 90,
                // because integer division drops the half minute.
                long diff = System.currentTimeMillis() - date.getTime();
                long sec = diff / 1000;
                int minutes = (int) (sec / 60);
                holder.yet_time.setText(String.valueOf(minutes));
            } else {
                holder.yet_time.setText("0");
            }
        } else if (list.get(position).getWaybillStatus() > 30) {
            if (!TextUtils.isEmpty(list.get(position).getDepartureTime()) && !TextUtils.isEmpty(list.get(position).getSignTime())) {
                Date date = DateCompute.stringToDate(list.get(position).getSignTime(), "yyyy-MM-dd HH:mm:ss");
                long diff = date.getTime() - DateCompute.stringToDate(list.get(position).getDepartureTime(), "yyyy-MM-dd HH:mm:ss").getTime();
                long sec = diff / 1000;
                int minutes = (int) (sec / 60);
                holder.yet_time.setText(String.valueOf(minutes));
            } else {
                holder.yet_time.setText("0");
            }
        } else {
            // Statuses below 30 always show 0.
            holder.yet_time.setText("0");
        }

        holder.end_time.setText(list.get(position).getArrivalTime());

        // The site list arrives as a JSON string and is parsed with Gson into SiteList objects
        // each time the row is bound. Element order gives the stop order: index 0 is the start and
        // the last index is the end.
        if (!TextUtils.isEmpty(list.get(position).getSiteList())) {
            Gson gson = new Gson();
            List<SiteList> siteListEntity = gson.fromJson(list.get(position).getSiteList(), new TypeToken<ArrayList<SiteList>>() {
            }.getType());

            // Two sites mean only a start and an end. Both road stops and v1 and v2 are hidden,
            // and only v3 is colored.
            if (siteListEntity.size() == 2) {
                holder.img_road_city2.setVisibility(View.GONE);
                holder.tv_road_city2.setVisibility(View.GONE);
                holder.v2.setVisibility(View.GONE);
                holder.img_road_city1.setVisibility(View.GONE);
                holder.tv_road_city1.setVisibility(View.GONE);
                holder.v1.setVisibility(View.GONE);
                holder.tv_start_city.setText(siteListEntity.get(0).getName());
                holder.tv_end_city.setText(siteListEntity.get(1).getName());

                // At order 1 the start icon is checked only once the waybill status reaches 30.
                // Below that, nothing in the strip is checked.
                if (list.get(position).getCurrentSiteOrder() == 1) {

                    if (list.get(position).getWaybillStatus() >= 30) {
                        holder.img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                        holder.img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_default));
                    } else {
                        holder.img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_default));
                        holder.img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_default));
                    }
                    holder.v3.setBackgroundColor(context.getResources().getColor(R.color.view));
                } else if (list.get(position).getCurrentSiteOrder() == 2) {
                    holder.img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                    holder.img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_check));
                    holder.v3.setBackgroundColor(context.getResources().getColor(R.color.orange));
                } else {
                    holder.img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_default));
                    holder.img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_default));
                    holder.v3.setBackgroundColor(context.getResources().getColor(R.color.view));
                }

            } else if (siteListEntity.size() == 3) {
                holder.img_road_city2.setVisibility(View.GONE);
                holder.tv_road_city2.setVisibility(View.GONE);
                holder.v2.setVisibility(View.GONE);
                holder.img_road_city1.setVisibility(View.VISIBLE);
                holder.tv_road_city1.setVisibility(View.VISIBLE);
                holder.v1.setVisibility(View.VISIBLE);

                holder.tv_start_city.setText(siteListEntity.get(0).getName());
                holder.tv_end_city.setText(siteListEntity.get(2).getName());
                holder.tv_road_city1.setText(siteListEntity.get(1).getName());

                // Example: a three-site task at order 2 gets start and road1 checked, end default,
                // v1 orange and v3 in the view color. Order 3 also checks the end and turns v3
                // orange.
                if (list.get(position).getCurrentSiteOrder() == 1) {

                    if (list.get(position).getWaybillStatus() >= 30) {
                        holder.img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                    } else {
                        holder.img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_default));
                    }
                    holder.img_road_city1.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_default));
                    holder.img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_default));

                    holder.v1.setBackgroundColor(context.getResources().getColor(R.color.view));
                    holder.v3.setBackgroundColor(context.getResources().getColor(R.color.view));
                } else if (list.get(position).getCurrentSiteOrder() == 2) {
                    holder.img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                    holder.img_road_city1.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_check));
                    holder.img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_default));

                    holder.v1.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    holder.v3.setBackgroundColor(context.getResources().getColor(R.color.view));
                } else if (list.get(position).getCurrentSiteOrder() == 3) {
                    holder.img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                    holder.img_road_city1.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_check));
                    holder.img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_check));

                    holder.v3.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    holder.v1.setBackgroundColor(context.getResources().getColor(R.color.orange));
                } else {
                    holder.img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_default));
                    holder.img_road_city1.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_default));
                    holder.img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_default));

                    holder.v1.setBackgroundColor(context.getResources().getColor(R.color.view));
                    holder.v3.setBackgroundColor(context.getResources().getColor(R.color.view));
                }

            } else if (siteListEntity.size() == 4) {
                holder.img_road_city2.setVisibility(View.VISIBLE);
                holder.tv_road_city2.setVisibility(View.VISIBLE);
                holder.v2.setVisibility(View.VISIBLE);
                holder.img_road_city1.setVisibility(View.VISIBLE);
                holder.tv_road_city1.setVisibility(View.VISIBLE);
                holder.v1.setVisibility(View.VISIBLE);

                holder.tv_start_city.setText(siteListEntity.get(0).getName());
                holder.tv_end_city.setText(siteListEntity.get(3).getName());
                holder.tv_road_city1.setText(siteListEntity.get(1).getName());
                holder.tv_road_city2.setText(siteListEntity.get(2).getName());

                // Each higher order value checks one more stop from the start and turns one more
                // of v1, v2 and v3 orange. Order 1 still depends on status 30 for the start icon.
                if (list.get(position).getCurrentSiteOrder() == 1) {
                    if (list.get(position).getWaybillStatus() >= 30) {
                        holder.img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                    } else {
                        holder.img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_default));
                    }
                    holder.img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_default));
                    holder.img_road_city1.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_default));
                    holder.img_road_city2.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_default));

                    holder.v1.setBackgroundColor(context.getResources().getColor(R.color.view));
                    holder.v2.setBackgroundColor(context.getResources().getColor(R.color.view));
                    holder.v3.setBackgroundColor(context.getResources().getColor(R.color.view));
                } else if (list.get(position).getCurrentSiteOrder() == 2) {

                    holder.img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                    holder.img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_default));
                    holder.img_road_city1.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_check));
                    holder.img_road_city2.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_default));

                    holder.v1.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    holder.v2.setBackgroundColor(context.getResources().getColor(R.color.view));
                    holder.v3.setBackgroundColor(context.getResources().getColor(R.color.view));
                } else if (list.get(position).getCurrentSiteOrder() == 3) {

                    holder.img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                    holder.img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_default));
                    holder.img_road_city1.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_check));
                    holder.img_road_city2.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_check));

                    holder.v1.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    holder.v2.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    holder.v3.setBackgroundColor(context.getResources().getColor(R.color.view));
                } else if (list.get(position).getCurrentSiteOrder() == 4) {
                    holder.img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_check));
                    holder.img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_check));
                    holder.img_road_city1.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_check));
                    holder.img_road_city2.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_check));

                    holder.v1.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    holder.v2.setBackgroundColor(context.getResources().getColor(R.color.orange));
                    holder.v3.setBackgroundColor(context.getResources().getColor(R.color.orange));
                } else {
                    holder.img_start_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.start_city_default));
                    holder.img_end_city.setImageDrawable(context.getResources().getDrawable(R.mipmap.end_city_default));
                    holder.img_road_city1.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_default));
                    holder.img_road_city2.setImageDrawable(context.getResources().getDrawable(R.mipmap.road_default));

                    holder.v1.setBackgroundColor(context.getResources().getColor(R.color.view));
                    holder.v2.setBackgroundColor(context.getResources().getColor(R.color.view));
                    holder.v3.setBackgroundColor(context.getResources().getColor(R.color.view));
                }

            }
        }

        // One icon per listed waybill status, with statuses 0 and 5 sharing the same icon. The
        // checks are exact matches, so their order does not matter.
        if (list.get(position).getWaybillStatus() == 0 || list.get(position).getWaybillStatus() == 5) {
            holder.img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.daizhipai));
        } else if (list.get(position).getWaybillStatus() == 10) {
            holder.img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.yizhipai));
        } else if (list.get(position).getWaybillStatus() == 20) {
            holder.img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.daifache));
        } else if (list.get(position).getWaybillStatus() == 30) {
            holder.img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.zaitu));
        } else if (list.get(position).getWaybillStatus() == 40) {
            holder.img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.yidaoda));
        } else if (list.get(position).getWaybillStatus() == 50) {
            holder.img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.yiqueren));
        } else if (list.get(position).getWaybillStatus() == 60) {
            holder.img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.yiqianshou));
        }else if (list.get(position).getWaybillStatus() == -10){
            holder.img_task_type.setImageDrawable(context.getResources().getDrawable(R.mipmap.yizuofei));
        }

        // A new listener is attached on every bind so that it captures this row's position. The
        // task is read from the list at tap time, not at bind time.
        holder.phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tel: URI is built from the partner's phone string. ACTION_DIAL opens the
                // dialer with the number filled in but does not place the call.
                Uri uri = Uri.parse("tel:" + list.get(position).getPartner().getTel());
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                context.startActivity(intent);
            }
        });

        // The tap is forwarded with the row position, which indexes the adapter's list. Nothing
        // happens if no listener has been set.
        holder.location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onClick(position);
            }
        });

        return view;
    }

    /**
     * Caches one row's child views so findViewById runs once per inflated row rather than once per
     * bind.
     */
    public class Holder {
        private ImageView img_task_type;
        private ImageView img_end_city;
        private ImageView img_road_city2;
        private ImageView img_road_city1;
        private ImageView img_start_city;
        private ImageView phone;
        private ImageView location;
        private TextView predict_time;
        private TextView yet_time;
        private TextView end_time;
        private TextView tv_end_city;
        private TextView tv_road_city2;
        private TextView tv_road_city1;
        private TextView tv_start_city;
        private View v1;
        private View v2;
        private View v3;
    }

    /**
     * Callback for location-icon taps. The position it receives indexes the list this adapter was
     * built with.
     */
    public interface ClickListener{
        void onClick(int position);
    }

    /**
     * Null until setListener is called. Replacing it takes effect on the next tap, since the click
     * handlers read this field only when tapped.
     */
    ClickListener listener;

    public ClickListener getListener() {
        return listener;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }
}

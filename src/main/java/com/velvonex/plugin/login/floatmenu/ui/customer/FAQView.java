/*
 * Shows a fixed list of question-and-answer entries in a ListView inside the floating menu. Once
 * the layout is inflated and the ListView found, initView builds three FAQItem entries and hands
 * them to the nested adapter. The entries cover phone binding, changing the bound phone, and
 * changing or resetting the password. The adapter inflates a row per item and fills its title and
 * content through a ViewHolder cached in the row's tag.
 */
package com.velvonex.plugin.login.floatmenu.ui.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvonex.plugin.login.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.List;

public class FAQView extends BaseRelativeLayout {

    private ListView mListView;

    public FAQView(Context context, CustomerServiceContainer customerServiceViewContainer) {
        super(context);
        setLayoutParams(customerServiceViewContainer.getFillViewLayoutParams());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void initVariable() {
        mListView = findViewById(R.id.jh_faq_list_view);
    }

    @Override
    public void initView() {
        // The entries are built fresh on each call, so calling initView again replaces the adapter
        // with a new list of the same three items.
        List<FAQItem> faqItems = new ArrayList<>();
        FAQItem faqItem = new FAQItem();
        faqItem.title = "如何绑定手机号";
        faqItem.content = "在个人中心可以看到手机绑定状态，如果提示未绑定，请及时绑定手机号，绑定过程需要手机接受验证码信息。";

        faqItems.add(faqItem);

        faqItem = new FAQItem();
        faqItem.title = "如何修改绑定手机号";
        faqItem.content = "在个人中心可以看到手机绑定状态，如果原手机号可用，可以换绑手机号，换绑过程需要原手机号接受验证信息。" +
                "请注意换绑的新手机号必须未绑定过其他游戏账号，否则换绑失败。";
        faqItems.add(faqItem);

        faqItem = new FAQItem();
        faqItem.title = "如何修改/重置密码";
        faqItem.content = "在个人中心可以通过验证旧的登录密码来修改密码。如果旧密码忘记可以通过绑定手机号重置密码，" +
                "重置过程需要绑定的手机号接受验证信息。";
        faqItems.add(faqItem);

        // The adapter keeps this list itself rather than a copy, so later changes to faqItems
        // would show after notifyDataSetChanged.
        ArrayAdapter arrayAdapter = new ArrayAdapter(mContext, faqItems);
        mListView.setAdapter(arrayAdapter);
    }


    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_faq_view, this);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    static class ArrayAdapter extends BaseAdapter {

        private final Context mContext;
        private final List<FAQItem> mFaqItems;

        ArrayAdapter(Context context, List<FAQItem> faqItems) {
            this.mContext = context;
            this.mFaqItems = faqItems;
        }

        /**
         * A recycled row reuses its tagged ViewHolder, so findViewById runs only once per inflated
         * row. Inflating with attachToRoot false leaves adding the row to the ListView.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.jh_float_faq_listview_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.mTitle.setText(mFaqItems.get(position).title);
            viewHolder.mContent.setText(mFaqItems.get(position).content);
            return convertView;
        }

        @Override
        public int getCount() {
            return mFaqItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mFaqItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions; with a list that is not changed after construction they
            // stay stable.
            return position;
        }

        static class ViewHolder {

            TextView mTitle;
            TextView mContent;

            ViewHolder(View view) {
                mTitle = view.findViewById(R.id.jh_faq_title);
                mContent = view.findViewById(R.id.jh_faq_content);
            }
        }
    }


    static class FAQItem {

        String title;
        String content;
    }

}

/*
 * Binds personal-training packages into rows of a BaseAdapter list, showing the month count, the
 * store price and a derived price per week. onBindViewHolder runs the base bind, writes the
 * localized month count, then either fills or blanks the price and week texts depending on whether
 * the item carries details. Because holders are reused, the blanking keeps a row from showing a
 * previous package's prices.
 */
package com.allalio.goliazapp.premium.subscription.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.premium.subscription.models.Subscription;

import java.util.ArrayList;
import java.util.Locale;

public class PtPackageAdapter extends BaseAdapter<Subscription>
{
    private static final String TAG = "PtPackageAdapter";

    public PtPackageAdapter(Context context, ArrayList<Subscription> items)
    {
        super(context, items, R.layout.item_pt_package, -1);
    }

    @Override
    public PtPackageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new PtPackageAdapter.ViewHolder(inflate(parent, -1));
    }

    @Override
    public void onBindViewHolder(BaseAdapter.ViewHolder<Subscription> holder, int position)
    {
        super.onBindViewHolder(holder, position);
        ViewHolder vh = (ViewHolder) holder;
        Subscription item = mData.get(position);

        // getQuantityString uses duration both to pick the plural form and as the format argument,
        // so 1 and 3 can read differently per language.
        String months = mContext.getResources().getQuantityString(R.plurals.month, item.duration, item.duration);
        vh.months.setText(months);
        // An item without details clears price and week, so those views show no stale text.
        if(item.details != null){
            vh.price.setText(item.details.getPrice());
            // The week text is the formatted weekly price, a slash, and the localized week word.
            String withWeek = getPricePerWeek(item) + "/" + mContext.getString(R.string.week);
            vh.week.setText(withWeek);
        } else {
            vh.price.setText("");
            vh.week.setText("");
        }
    }

    public String getPricePerWeek(Subscription item)
    {
        // Divides the numeric price by duration times 4.34524 and rounds to two decimals in the
        // device locale, so the separator may be a comma. For example, 29.99 over 3 months gives
        // 29.99 / 13.03572 ≈ 2.3006, shown as "2.30". item.details must be non-null;
        // onBindViewHolder calls this only inside its details check.
        return String.format(Locale.getDefault(),"%.2f", item.details.getPriceValue()/(item.duration * 4.34524));
    }

    private static class ViewHolder extends BaseAdapter.ViewHolder<Subscription>
    {
        private final TextView months;
        private final TextView week;
        private final TextView price;
        ViewHolder(View v)
        {
            super(v);
            months = v.findViewById(R.id.text_months);
            week = v.findViewById(R.id.text_week);
            price = v.findViewById(R.id.text_price);
        }
    }
}

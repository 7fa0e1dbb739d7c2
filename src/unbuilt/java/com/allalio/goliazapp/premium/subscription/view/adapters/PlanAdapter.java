/*
 * Fills subscription plan rows from Subscription items, using BaseAdapter for inflation and for
 * the shared bind step. onBindViewHolder runs the base bind first and then bindItem. bindItem
 * writes four texts: the duration, a discount badge, the total price in euros and a weekly price.
 * The row's subscribe button uses the holder itself as its click listener, so its clicks go
 * through BaseAdapter.ViewHolder's handling.
 */
package com.allalio.goliazapp.premium.subscription.view.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.premium.subscription.models.Subscription;
import com.allalio.goliazapp.shared.views.FontTextView;

import java.util.ArrayList;

public class PlanAdapter extends BaseAdapter<Subscription>
{
	public PlanAdapter(Context context, ArrayList<Subscription> objects)
	{
		super(context, objects, R.layout.subscription_plans_item, -1);
	}

	@Override
	public PlanAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new PlanAdapter.ViewHolder(inflate(parent, -1));
	}

	@Override
	public void onBindViewHolder(BaseAdapter.ViewHolder<Subscription> holder, int position)
	{
		super.onBindViewHolder(holder, position);
		Subscription item = mData.get(position);
		bindItem((ViewHolder)holder, item);
	}

	private void bindItem(PlanAdapter.ViewHolder holder, Subscription item)
	{
		// duration
		String cost = "";
		// A duration of exactly 1 uses the singular string; any other value, for example 6, uses
		// month_other formatted with 6.
		if (item.duration == 1)
			cost = getString(R.string.month_one, item.duration);
		else
			cost = getString(R.string.month_other, item.duration);
		holder.mMonthsTv.setText(cost);

		//discount
		int discount = Integer.parseInt(item.getDiscount());
		// The discount arrives as a string and is parsed, so non-numeric text throws
		// NumberFormatException. A value of 0 or below hides the badge, but its text is still set;
		// "20" gives the save string followed by " 20%".
		holder.mDiscountTv.setVisibility(discount > 0 ? View.VISIBLE : View.GONE);
		cost = getString(R.string.save) + " " + discount + "%";
		holder.mDiscountTv.setText(cost);

		//price
		cost = "\u20AC" + item.price;
		holder.mPriceTv.setText(cost);

		//price per week
		cost = "\u20AC" + item.getPricePerWeek(item) + " per week";
		// The weekly figure comes from the model's own getPricePerWeek, which is passed the same
		// item.
		holder.mWeekPriceTv.setText(cost);
	}

	/**
	 * Looks up the row's five text views once per holder so binding does no view lookups.
	 */
	private static class ViewHolder extends BaseAdapter.ViewHolder<Subscription>
	{
		FontTextView mMonthsTv;
		FontTextView mDiscountTv;
		FontTextView mPriceTv;
		FontTextView mWeekPriceTv;
		FontTextView mSubscribeTv;

		public ViewHolder(View view)
		{
			super(view);
			mMonthsTv = view.findViewById(R.id.months_tv);
			mDiscountTv = view.findViewById(R.id.discount_tv);
			mPriceTv = view.findViewById(R.id.price_tv);
			mWeekPriceTv = view.findViewById(R.id.week_price_tv);
			mSubscribeTv = view.findViewById(R.id.subscribe_tv);
			mSubscribeTv.setOnClickListener(this);
		}
	}
}

/*
 * Builds a vertical LinearLayout that holds one inflated promo card. The card shows the app icon,
 * wide image and name from the constructor, and its action view opens the Play Store page of the
 * given package.
 */
package com.dalsafen.systweakapppromotionlib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsafen.systweakapppromotionlib.support.Constant;

public class DalsafenAdView extends LinearLayout {

    public DalsafenAdView(final Context context, final String appName, final String appPackage, int appicon, int appFlowIcon) {
        super(context);
        setOrientation(VERTICAL);
        // Inflated with no parent, so the card is attached only by the addView call at the end.
        View MyView = LayoutInflater.from(getContext()).inflate(R.layout.dalsafen_bottom_ad_view, null);
        ((ImageView)  MyView.findViewById(R.id.app_icon)).setImageResource( appicon );
        ((ImageView)  MyView.findViewById(R.id.app_flow_icon)).setImageResource( appFlowIcon );
        ((TextView)  MyView.findViewById(R.id.app_name)).setText( appName );
        
        MyView.findViewById(R.id.action).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// utmSource is appended as-is. If no DalsafenBottomAd set it first, string
				// concatenation inserts "null".
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackage + Constant.utmSource)));
			}
		});

       
        addView(MyView);
    }
}

/*
 * Shows a menu of cards and routes their clicks. onCreate binds the views, hides the header
 * elements, language card and content area, and registers this activity as click listener; onClick
 * dispatches on the view id. The privacy and user agreement cards open WebLoadActivity with a
 * title and an address built from ChannelHelper's language code and channel parameter. The VIP
 * card opens OpenVipActivity, and the guide card opens YijianActivity.
 */
package com.dalterel.lyhjhc;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.base.BaseCompatActivity;

import app.netstats.ChannelHelper;

import com.dalterel.lyhjhc.activity.OpenVipActivity;
import com.dalterel.lyhjhc.activity.WebLoadActivity;

public class YinsiActivity extends BaseCompatActivity implements View.OnClickListener {

  public CardView vipCard;
  public CardView languageCard;
  public CardView userAgreementCard;
  public CardView appGuideCard;
  public CardView privacyCard;
  public TextView titleText;
  public TextView subtitleText;
  public ConstraintLayout rootLayout;
  public LinearLayout contentLayout;
  public ImageView logoImage;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_yinsi);

    userAgreementCard = findViewById(R.id.user_agreement_card);
    privacyCard = findViewById(R.id.privacy_card);
    appGuideCard = findViewById(R.id.app_guide_card);
    CardView infoCard = findViewById(R.id.info_card);
    vipCard = findViewById(R.id.vip_card);
    // The VIP card is forced visible and the ad layout hidden, whatever the layout file declares.
    vipCard.setVisibility(View.VISIBLE);

    rootLayout = findViewById(R.id.root_layout);
    LinearLayout adLayout = findViewById(R.id.ad_layout);
    adLayout.setVisibility(View.INVISIBLE);
    languageCard = findViewById(R.id.language_card);
    // The language card and content layout get this listener too, but onClick has no case for
    // their ids, so their clicks fall through the switch with no effect.
    languageCard.setOnClickListener(this);
    userAgreementCard.setOnClickListener(this);
    privacyCard.setOnClickListener(this);
    appGuideCard.setOnClickListener(this);

    contentLayout = findViewById(R.id.content_layout);
    TextView headerText = findViewById(R.id.header_text);
    ImageView headerImage = findViewById(R.id.header_image);
    titleText = findViewById(R.id.title_text);
    logoImage = findViewById(R.id.logo_image);
    contentLayout.setOnClickListener(this);
    subtitleText = findViewById(R.id.subtitle_text);

    // 初始状态设置
    rootLayout.setVisibility(View.VISIBLE);
    // These views start invisible, and nothing in this class makes them visible again.
    contentLayout.setVisibility(View.INVISIBLE);
    logoImage.setVisibility(View.INVISIBLE);
    titleText.setVisibility(View.INVISIBLE);
    subtitleText.setVisibility(View.INVISIBLE);
    languageCard.setVisibility(View.INVISIBLE);
    logoImage.setVisibility(View.INVISIBLE);

    vipCard.setOnClickListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  
  @Override
  public void onClick(View view) {
    int id = view.getId();
    switch (id) {

      case R.id.privacy_card:
        String privacyTitle = getString(R.string.privacy_policy);
        Log.e("TAG", "Net: 渠道号为===:google");
        // Both policy addresses share the same name and os query values and differ only in path.
        // The language code follows language=, and the channel parameter is appended right after
        // it.
        String privacyUrl = "https://policy.example/app/privacy?name=lystPhoneClone&os=android&language=" + ChannelHelper.getLanguageCode() + ChannelHelper.buildChannelParam(getApplicationContext());
        WebLoadActivity.launch(this, privacyTitle, privacyUrl);
        break;

      // Opens OpenVipActivity without extras.
      case R.id.vip_card:
        Intent vipIntent = new Intent(this, OpenVipActivity.class);
        startActivity(vipIntent);
        break;

      case R.id.user_agreement_card:
        String agreementTitle = getString(R.string.user_agreement);
        String agreementUrl = "https://policy.example/app/userAgreement?name=lystPhoneClone&os=android&language=" + ChannelHelper.getLanguageCode()+ ChannelHelper.buildChannelParam(getApplicationContext());
        WebLoadActivity.launch(this, agreementTitle, agreementUrl);
        break;

      // Opens YijianActivity, which only shows its layout.
      case R.id.app_guide_card:
        Intent guideIntent = new Intent(this, YijianActivity.class);
        startActivity(guideIntent);
        break;

    }
  }
}

package com.bratania.cube;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratania.base.AppId;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.LicenseManager;
import com.bratania.base.StringFormatter;
import com.bratania.software.update.SoftwareTask;

/**
 * Displays the About screen with product version, copyright, contact data and company logo.
 */
public class AboutProgramActivity extends GeoBaseActivity implements View.OnClickListener {

	/**
	 * Counts logo taps for as long as this activity instance lives; it goes back to zero only when
	 * it reaches seven.
	 */
	private int logoTapCount = 0;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because initViews looks up every view by id and
		// uses most of them without a null check.
		setContentView(R.layout.project_about);

		initViews();
	}
	
	private void initViews() {
		// trap clicks on the "Version" title
		LinearLayout layout;
		layout=(LinearLayout)findViewById(R.id.Version_layout);
		layout.setOnClickListener(this);

		// trap clicks on the "Information about Updates" title
		layout=(LinearLayout)findViewById(R.id.UpdInfo_layout);
		// The updates row is made visible here whatever its initial state in the layout.
		layout.setVisibility(View.VISIBLE);
		layout.setOnClickListener(this);

		((Button)findViewById(R.id.btn_back)).setOnClickListener(this);
		
		// img is used without a null check in every branch below, so the layout must contain this
		// view.
		ImageView img = (ImageView)findViewById(R.id.imageView1);
		
		// Set up the image
		ImageView logo = (ImageView)findViewById(R.id.imageViewLogoBratania);
		// The logo view may be absent from the layout. It stays hidden unless the APP_ID_BRATANIA
		// branch below shows it.
		if(logo!=null) {
			logo.setVisibility(View.GONE);
		}
		// Version and copyright
		String companyName;
		String phoneNumber;
		// Every branch sets both companyName and phoneNumber; an empty phone string later hides
		// the telephone row. Any id without its own case falls to default, which shows the same
		// logo and texts as APP_ID_SURPAD.
		switch (LicenseManager.appId) {

		case APP_ID_SURPAD:
			img.setImageResource(R.drawable.logo_surpad);
			companyName =getString(R.string.string_company_app_surpad);
			phoneNumber = getString(R.string.string_telephone_app_surpad);
			break;
		
		case APP_ID_SURPAD_acnovo:
			img.setImageResource(R.drawable.logo_surpad_gintac);
			companyName = getString(R.string.string_company_app_ACNCOVO);
			phoneNumber = "";
			break;
		
		case APP_ID_SURPAD_GinTac:
			img.setImageResource(R.drawable.logo_surpad_gintac);
			companyName =getString(R.string.string_company_app_GINTEC);
			phoneNumber = "";
			break;
			
		case APP_ID_GEO:
			img.setImageResource(R.drawable.logo_geo);
			companyName =getString(R.string.string_company_app_surpad_geo);
			phoneNumber = getString(R.string.string_telephone_app_surpad_geo);
			break;

		case APP_ID_ESURVEY:
			img.setImageResource(R.drawable.logo_esurvey);
			companyName =getString(R.string.string_company_app_eSurvey);
			phoneNumber = getString(R.string.string_telephone_app_eSurvey);
			break;

		case APP_ID_ESURVEY_ZT:
			img.setImageResource(R.drawable.logo_esurvey_zt);
			companyName =getString(R.string.string_company_app_eSurvey_zt);
			phoneNumber = "";
			break;

		case APP_ID_FIOFPAD:
			img.setImageResource(R.drawable.logo_fiofpad);
			companyName =getString(R.string.string_company_app_FoifPad);
			phoneNumber = getString(R.string.string_telephone_app_FoifPad);
			break;

		case APP_ID_HEMISPHERE:
			img.setImageResource(R.drawable.logo_hemisphere);
			companyName =getString(R.string.string_company_app_Hemisphere);
			phoneNumber = getString(R.string.string_telephone_app_Hemisphere);
			break;

		case APP_ID_PENTAX:
			img.setImageResource(R.drawable.logo_pentax);
			companyName =getString(R.string.string_company_app_Pentax);
			phoneNumber = "";
			break;

		case APP_ID_BRATANIA:
			img.setImageResource(R.drawable.bratania_cubea);
			companyName =getString(R.string.string_company_app_Bratania);
			phoneNumber = getString(R.string.string_telephone_app_bratania);
			// Only this branch makes the logo visible and clickable, so the seven-tap registration
			// reset is reachable only for APP_ID_BRATANIA.
			if(logo!=null) {
				logo.setVisibility(View.VISIBLE);
				logo.setOnClickListener(this);
				// load the animation
				Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hyperspace_jump3);
				logo.startAnimation(animation1);
			}
			// Load the animation like this
			Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hyperspace_jump3);
			img.startAnimation(animation2);

			break;

		default:
			img.setImageResource(R.drawable.logo_surpad);
			companyName =getString(R.string.string_company_app_surpad);
			phoneNumber = getString(R.string.string_telephone_app_surpad);
			break;
		}
		
		// The version label is formatted with the appId suffix, and LicenseManager.version is then
		// appended directly, with no separator added here.
		String versionStr = StringFormatter.format(getString(R.string.string_version_app),
				LicenseManager.appId.getSuffix() );
		
		
		final String version_summary = versionStr + LicenseManager.version;
		final String copy_summary = StringFormatter.format(getString(R.string.string_copyright_app),
				LicenseManager.appId.getSuffix() );
		
		final String copy_summary_en = StringFormatter.format(getString(R.string.string_copyright_app_en), companyName);

		
		setTextById( R.id.textView_version, version_summary);
		setTextById( R.id.textView_copyright, copy_summary);
		setTextById( R.id.textView_copyright_en, copy_summary_en);
		setTextById( R.id.textView_Company, companyName);
		setTextById( R.id.textView_Telephone, phoneNumber);

		if(phoneNumber.isEmpty()) {
			setVisibilityById(R.id.textView_Telephone,View.GONE);
		}	
		if(copy_summary.isEmpty()) {
			setVisibilityById(R.id.textView_copyright, View.GONE);
		}	
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.Version_layout:
			// Only these four app ids try an online update check; every other id shows the
			// cannot-connect toast without contacting anything.
			if ((LicenseManager.appId == AppId.APP_ID_SURPAD)
					|| (LicenseManager.appId == AppId.APP_ID_ESURVEY)
					|| (LicenseManager.appId == AppId.APP_ID_FIOFPAD)
					|| (LicenseManager.appId == AppId.APP_ID_BRATANIA)) {
				final SoftwareTask mSoftwaHelper = new SoftwareTask(
						this, LicenseManager.appId.getPlatformName(), false);
				mSoftwaHelper.checkForUpdate(true);
			} else {
				showToastResourceWithGravity(
						R.string.toast_can_not_connect_to_server,
						Gravity.CENTER);
			}
			break;

		case R.id.btn_back:
			finish();
			break;

		case R.id.UpdInfo_layout:
			final Intent intent = new Intent(AboutProgramActivity.this,
					UpdInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.imageViewLogoBratania: {
			// seven taps on the logo reset the registration
			logoTapCount++;
			// Taps one to six only raise the count. The seventh tap resets it to zero and clears
			// the registration, so fourteen taps clear it twice.
			if(logoTapCount==7) {
				logoTapCount = 0;
				LicenseManager.clearRegistration(this);
				showToastResource(R.string.auth_reg_resetdone);
			}
			break;
		}
		default:
			break;
		}
	}

}

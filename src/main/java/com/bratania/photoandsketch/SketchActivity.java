/*
 * Hosts the sketch editor. onCreate decodes PhotoSketchParams from the "photosketch_params" JSON
 * extra and hands them to the view's SketchDocument, which loads any saved files. Tool buttons
 * switch the document's mode or add elements. Text notes and point info come back from child
 * activities through onActivityResult and are placed at the view centre. OK saves the document's
 * files; Cancel or back clears its elements without saving. The document survives configuration
 * changes: it is returned from onRetainCustomNonConfigurationInstance and reattached in
 * onRestoreInstanceState.
 */
package com.bratania.photoandsketch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bratania.base.NumberParser;
import com.bratania.base.StringFormatter;
import com.bratania.cube.QueryUserForOneValue;
import com.bratania.cube.R;
import com.bratania.software.license.LicenseChecker;

import java.util.Locale;

public class SketchActivity extends FragmentActivity implements View.OnClickListener, ElementCallback
{
	private PhotoAndSketchDrawableView canvasView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The license check runs first, even before the framework's onCreate.
		LicenseChecker.check(this);
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature must come before setContentView; Android rejects it once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_photoandsketch);
        String json = getIntent().getStringExtra("photosketch_params");
        PhotoSketchParams pp = PhotoSketchParams.fromJson(json);
		canvasView = (PhotoAndSketchDrawableView)findViewById(R.id.myDrawableView);
		// setParams loads the saved sketch, rendered image or original photo for these params, so
		// the view and its document must already exist.
		canvasView.getSketch().setParams(pp);
		// Every later setMode call on the document is passed to this listener.
		canvasView.getSketch().setListener(new SketchActivityModeListener(this));

		initButtons();
	}

	@Override
	protected void onDestroy()
	{
		// Releases every element's resources when the activity is destroyed, but not across a
		// configuration change, which hands the same document to the new activity.
		if (canvasView != null && !isChangingConfigurations()) {
			canvasView.getSketch().clearAll();
		}
		super.onDestroy();
	}

	private void initButtons()
	{
		// Sets the tool-button highlight from the document's current mode before the click
		// handlers are attached.
		updateToolButtons();
		View b = findViewById(R.id.btn_back);
		b.setOnClickListener(this);

		b = findViewById(R.id.button_cancel);
		b.setOnClickListener(this);

		b = findViewById(R.id.button_ok);
		b.setOnClickListener(this);

		b = findViewById(R.id.btn_Trash);
		b.setOnClickListener(this);

		b = findViewById(R.id.btn_AddNote);
		b.setOnClickListener(this);

		b = findViewById(R.id.btn_AddPtInfo);
		b.setOnClickListener(this);

		b = findViewById(R.id.btn_AddArrow);
		b.setOnClickListener(this);

		b = findViewById(R.id.btn_AddPline);
		b.setOnClickListener(this);

		b = findViewById(R.id.btn_Undo);
		b.setOnClickListener(this);

		b = findViewById(R.id.btn_MoveItem);
		b.setOnClickListener(this);

		b = findViewById(R.id.btn_RotateItem);
		b.setOnClickListener(this);

		b = findViewById(R.id.btn_TakePhoto);
		b.setOnClickListener(this);

		b = findViewById(R.id.btn_RotImg);
		b.setOnClickListener(this);
	}
	
	/**
	 * Highlights in light grey the one tool button that matches the current mode and clears the
	 * other two; simViewOnly falls to the default and clears all three. Buttons are looked up by
	 * id, so this needs the content view to be set.
	 */
	final void updateToolButtons()
	{
		View b;
		final SimMode mode = canvasView.getSketch().getMode();
		switch (mode)
		{
		case simDrawPolyline:
			b = findViewById(R.id.btn_AddPline);
			b.setBackgroundColor(Color.LTGRAY);
			b = findViewById(R.id.btn_MoveItem);
			b.setBackgroundColor(Color.TRANSPARENT);
			b = findViewById(R.id.btn_RotateItem);
			b.setBackgroundColor(Color.TRANSPARENT);
			break;

		case simArrangeElements:
			b = findViewById(R.id.btn_AddPline);
			b.setBackgroundColor(Color.TRANSPARENT);
			b = findViewById(R.id.btn_MoveItem);
			b.setBackgroundColor(Color.LTGRAY);
			b = findViewById(R.id.btn_RotateItem);
			b.setBackgroundColor(Color.TRANSPARENT);
			break;

		case simRotateElements:
			b = findViewById(R.id.btn_AddPline);
			b.setBackgroundColor(Color.TRANSPARENT);
			b = findViewById(R.id.btn_MoveItem);
			b.setBackgroundColor(Color.TRANSPARENT);
			b = findViewById(R.id.btn_RotateItem);
			b.setBackgroundColor(Color.LTGRAY);
			break;
		
		default:
			b = findViewById(R.id.btn_AddPline);
			b.setBackgroundColor(Color.TRANSPARENT);
			b = findViewById(R.id.btn_MoveItem);
			b.setBackgroundColor(Color.TRANSPARENT);
			b = findViewById(R.id.btn_RotateItem);
			b.setBackgroundColor(Color.TRANSPARENT);
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_Undo:
				// After an undo the view drops back to view-only mode, leaving any polyline,
				// arrange or rotate tool.
				canvasView.undo();
				canvasView.setViewOnlyMode();
				break;
	
			case R.id.btn_AddPline:
				canvasView.setPolylineMode();
				break;
				
			case R.id.btn_MoveItem:
				canvasView.setArrangeMode();
				break;

			case R.id.btn_RotateItem:
				canvasView.setRotateMode();
				break;

			case R.id.btn_Trash:
				canvasView.clearSketch();
	            break;

            case R.id.btn_RotImg:
                // The rotate-image button calls the view's redo.
                canvasView.redo();
                break;

			case R.id.btn_AddNote:
			{
				Intent intent = new Intent(this, QueryUserForOneValue.class);
				intent.putExtra("TITLE", getString(R.string.sketchandphoto_addnote));
				intent.putExtra("MESSAGE", getString(R.string.sketchandphoto_entertextnote));
				intent.putExtra("MINLEN", 1);
				intent.putExtra("MAXLEN", 64);
				intent.putExtra("DEFVAL", "");
				// onActivityResult matches request code 1 and adds the returned TEXT as a note.
				startActivityForResult(intent, 1);
				break;
			}
			case R.id.btn_AddPtInfo:
			{
				Intent intent = new Intent(this, PtInfoFieldPrefsActivity.class);
				// Under request code 2, the six field flags set by PtInfoFieldPrefsActivity come
				// back.
				startActivityForResult(intent, 2);
				break;
			}
			case R.id.btn_AddArrow:
			{
				SketchElement se = canvasView.addElement();
				centerElement(se);
				break;
			}
            case R.id.button_ok:
                // Writes the photo, rendered image and sketch files, then closes the editor.
                saveSketch();
                finish();
                break;

            case R.id.btn_back:
			case R.id.button_cancel:
				// finishEdit(false) releases and removes every element but never calls saveAll, so
				// the files on disk stay as they were.
				finishEdit(false);
				finish();
				break;

            case R.id.btn_TakePhoto:
            {
                // Leaves any editing mode first; if the fragment is not in the layout, nothing
                // more happens.
                canvasView.setViewOnlyMode();
                PhotoAndSketchTakePhotoFragment takePhotoFragment = (PhotoAndSketchTakePhotoFragment)getSupportFragmentManager().findFragmentById(R.id.takePhotoFragment);
                if (takePhotoFragment != null)
                    takePhotoFragment.startCamera(canvasView.getSketch());
                break;
            }
        }
	}

    /**
     * Passes half the view's width and height to translate, e.g. a 1080 x 1920 view gives (540,
     * 960); before layout the size is 0, giving (0, 0).
     */
    private void centerElement(SketchElement se)
    {
        final int w = canvasView.getWidth();
        final int h = canvasView.getHeight();
        se.translate(w / 2, h / 2);
    }

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Hands the live document to the next activity instance across a configuration change;
		// onRestoreInstanceState picks it up.
		return canvasView.getSketch();
	}

    @Override
	public String getElementName(SketchDocument owner) {
		// Returns the same prefix for every owner.
		return "cubea-";
	}

    @Override
	public void notifyRemoved(SketchDocument owner) {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The view saves its own state into the bundle before the framework adds the view
		// hierarchy state.
		canvasView.saveState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Null after a process restart or when nothing was retained; the view then keeps the
		// document built in onCreate.
		Object o = getLastCustomNonConfigurationInstance();
		if (o != null) {
			canvasView.setSketch((SketchDocument)o);
		}
	}
	
	@Override
	public void setPreview(SketchDocument sketch, Bitmap original)
    {
        PhotoSketchParams pp = canvasView.getSketch().getParams();
        // addPhoto reuses an existing photo element, so a new picture replaces the old bitmap
        // rather than adding a second photo; invalidate then redraws.
        canvasView.getSketch().addPhoto(original);
        canvasView.invalidate();
	}

	/**
	 * Releases and removes all elements; with cancel true it then calls saveAll(true), which
	 * deletes the stored files without writing new ones.
	 */
	private void finishEdit(boolean cancel)
	{
		SketchDocument sketchDoc = canvasView.getSketch();
		sketchDoc.clearAll();
		if (cancel) {
			sketchDoc.saveAll(true);
		}
	}
	
	private void saveSketch()
	{
		SketchDocument sketchDoc = canvasView.getSketch();
		// false means the bitmaps and the sketch file are written, not skipped.
		sketchDoc.saveAll(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    switch (requestCode)
	    {
		    case 1:
		    	// Add note
		        if ((resultCode == RESULT_OK) && (data != null)) {
		        	String s = data.getStringExtra("TEXT");
		        	// Null or empty text adds no element.
		        	if ((s != null) && (!s.isEmpty())) {
		        		SketchElement se = canvasView.addText(s);
		        		centerElement(se);
		        	}
		        }
		        break;

		    case 2:
		    	// Add Point Info
		        if ((resultCode == RESULT_OK) && (data != null)) {
				    // A missing flag counts as true, so every field is included unless switched
				    // off.
				    boolean vfn = data.getBooleanExtra("PTNAME", true);
				    boolean vfc = data.getBooleanExtra("PTCODE", true);
				    boolean vfe = data.getBooleanExtra("PTEAST", true);
				    boolean vfn2 = data.getBooleanExtra("PTNORTH", true);
				    boolean vfz = data.getBooleanExtra("PTELEV", true);
				    boolean eno = data.getBooleanExtra("ENORDER", true);
				    PhotoSketchParams pp = canvasView.getSketch().getParams();
		        	// linha gathers name and code. linhaX1 and linhaX2 hold east and north so they
		        	// can be joined in the order eno picks. Each part starts with "\r" only when
		        	// something comes before it.
		        	String linha = "";
		        	String linhaX1 = "";
		        	String linhaX2 = "";
		        	if (vfn) {
		        		if (!linha.isEmpty())
		        			linha += "\r";
		        		linha += StringFormatter.formatLocale(Locale.ENGLISH, getString(R.string.sketchandphoto_ptinfo_name), pp.photoPath);
		        	}
		        	if (vfc) {
		        		if (!linha.isEmpty())
		        			linha += "\r";
		        		linha += StringFormatter.formatLocale(Locale.ENGLISH, getString(R.string.sketchandphoto_ptinfo_code), pp.photoId);
		        	}
		        	if (vfe || vfn2) {
			        	if (vfe) {
			        		// Example: with the name shown, linhaX1 becomes "\r" plus the east
			        		// text; with neither name nor code shown, it has no leading break.
			        		if (!linhaX1.isEmpty() || !linha.isEmpty())
			        			linhaX1 += "\r";
			        		linhaX1 += StringFormatter.formatLocale(Locale.ENGLISH, getString(R.string.sketchandphoto_ptinfo_east), NumberParser.convert(pp.offsetX));
			        	}
			        	if (vfn2) {
			        		if (!linhaX2.isEmpty() || !linha.isEmpty())
			        			linhaX2 += "\r";
			        		linhaX2 += StringFormatter.formatLocale(Locale.ENGLISH, getString(R.string.sketchandphoto_ptinfo_north), NumberParser.convert(pp.offsetY));
			        	}
		        	}
		        	if (vfe && vfn2) {
		        		// without earlier lines neither coordinate starts with a line break
		        		String sep = linha.isEmpty() ? "\r" : "";
		        		// With name and code both off, east then north gives east + "\r" + north;
		        		// otherwise each part already starts with "\r" and sep is empty.
		        		if (eno) {
		            		linha += linhaX1 + sep + linhaX2;						
		        		}
		        		else {
		            		linha += linhaX2 + sep + linhaX1;						
		        		}		        		
		        	}
		        	else if (vfe) {
	            		linha += linhaX1;						
		        	}
		        	else {
	            		// Also reached when neither coordinate is shown; linhaX2 is then empty and
	            		// adds nothing.
	            		linha += linhaX2;						
		        	}
		        	if (vfz) {
			        	if (!linha.isEmpty())
			        		linha += "\r";
	            		// The elevation field is filled from pp.zoom.
	            		linha += StringFormatter.formatLocale(Locale.ENGLISH, getString(R.string.sketchandphoto_ptinfo_elev), pp.zoom);						
		        	}
		        	// With every field off, no element is added.
		        	if (!linha.isEmpty()) {
		        		SketchElement se = canvasView.addText(linha);
		        		centerElement(se);
		        	}
		        }
		        break;

    		default:
    			super.onActivityResult(requestCode, resultCode, data);
    			break;
    	}
	}
}

/*
 * Shows the answer to one FAQ question: the question text, the answer text, a legend and an
 * optional image, all picked by a section index and a question index. Both indexes are read from
 * the saved state first and from the intent extras when the saved state lacks them. The section
 * index then selects one set of four parallel resource arrays, and the question index picks the
 * same position in each. Lifecycle hooks share state with the gps4cam class and open and close an
 * analytics session.
 */
package com.michael.diguet.gps4cam;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

public final class FAQAnswerActivity extends Activity {
    /**
     * Key to use for retrieving the section index from the intent bundle if any
     */
    public static String sectionNbKey = "sectionNb";
    /**
     * Key to use for retrieving the question index from the intent bundle if any
     */
    public static String questionNbKey = "questionNb";
    
    /**
     * Index of the FAQ section to which the question belongs
     */
    private Integer sectionNumber = null;
    /**
     * Index of the question whose answer is to be displayed
     */
    private Integer questionNumber = null;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Set the contentView
        setContentView(R.layout.faq_answer_view);
        
        // Retrieve the section index
        if (savedInstanceState == null) {
            this.sectionNumber = null;
        } else {
            // Restored state takes priority over the intent. getSerializable gives null when the
            // key is absent, and that null falls through to the extras below.
            this.sectionNumber = (Integer) savedInstanceState.getSerializable(sectionNbKey);
        }
        if (this.sectionNumber == null) {
            Bundle extras = getIntent().getExtras();
            // Bundle.getInt yields 0 when the key is missing, so extras without a section number
            // open section 0. Only a missing extras bundle leaves the field null.
            this.sectionNumber = extras != null? extras.getInt(sectionNbKey) : null;
        }
        
        // Retrieve the question index
        if (savedInstanceState == null) {
            this.questionNumber = null;
        } else {
            this.questionNumber = (Integer) savedInstanceState.getSerializable(questionNbKey);
        }
        if (this.questionNumber == null) {
            Bundle extras = getIntent().getExtras();
            this.questionNumber = extras != null? extras.getInt(questionNbKey) : null;
        }
        
        // Retrieve the questions and answers and image
        String[] questions = null;
        // Indexes 0 to 3 select their own arrays, and every other value falls to the section 4
        // arrays; for example, both 7 and -1 load FAQText_4. The four switches must stay in step
        // so that question, answer, legend and image come from the same section. sectionNumber
        // must be non-null here because the switch unboxes it.
        switch (this.sectionNumber) {
            case 0 : questions = getResources().getStringArray(R.array.FAQText_0); break;
            case 1 : questions = getResources().getStringArray(R.array.FAQText_1); break;
            case 2 : questions = getResources().getStringArray(R.array.FAQText_2); break;
            case 3 : questions = getResources().getStringArray(R.array.FAQText_3); break;
            default : questions = getResources().getStringArray(R.array.FAQText_4);
        }
        // The question, answer and legend arrays of a section are read at the same position, so
        // each must hold at least questionNumber + 1 entries.
        String[] answers = null;
        switch (this.sectionNumber) {
            case 0 : answers = getResources().getStringArray(R.array.FAQAnswerText_0); break;
            case 1 : answers = getResources().getStringArray(R.array.FAQAnswerText_1); break;
            case 2 : answers = getResources().getStringArray(R.array.FAQAnswerText_2); break;
            case 3 : answers = getResources().getStringArray(R.array.FAQAnswerText_3); break;
            default : answers = getResources().getStringArray(R.array.FAQAnswerText_4);
        }
        String[] legends = null;
        switch (this.sectionNumber) {
            case 0 : legends = getResources().getStringArray(R.array.FAQAnswerLegend_0); break;
            case 1 : legends = getResources().getStringArray(R.array.FAQAnswerLegend_1); break;
            case 2 : legends = getResources().getStringArray(R.array.FAQAnswerLegend_2); break;
            case 3 : legends = getResources().getStringArray(R.array.FAQAnswerLegend_3); break;
            default : legends = getResources().getStringArray(R.array.FAQAnswerLegend_4);
        }
        TypedArray typedArrayOfDrawables = null;
        switch (this.sectionNumber) {
            case 0 : typedArrayOfDrawables = getResources().obtainTypedArray(R.array.FAQAnswerImage_0); break;
            case 1 : typedArrayOfDrawables = getResources().obtainTypedArray(R.array.FAQAnswerImage_1); break;
            case 2 : typedArrayOfDrawables = getResources().obtainTypedArray(R.array.FAQAnswerImage_2); break;
            case 3 : typedArrayOfDrawables = getResources().obtainTypedArray(R.array.FAQAnswerImage_3); break;
            default : typedArrayOfDrawables = getResources().obtainTypedArray(R.array.FAQAnswerImage_4);
        }
        
        // Display the question and answer
        ((TextView)this.findViewById(R.id.faqQuestionLbl)).setText(questions[this.questionNumber]);
        ((TextView)this.findViewById(R.id.faqAnswerLbl)).setText(answers[this.questionNumber]);
        ((TextView)this.findViewById(R.id.faqImageLegend)).setText(legends[this.questionNumber]);
        
        // Display the image
        try {
            // A missing or unreadable image entry is swallowed here, so the question and answer
            // text still show without a picture.
            Drawable image = typedArrayOfDrawables.getDrawable(this.questionNumber);
            ((ImageView)this.findViewById(R.id.faqImage)).setImageDrawable(image);
        } catch (Exception e) {
            // No image is shown if it cannot be loaded
        }
        // Releases the typed array after the drawable is taken. It runs outside the try, so it
        // also happens when loading the image fails.
        typedArrayOfDrawables.recycle();
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // License dialogs for any requested id are built by the shared gps4cam helper.
        return gps4cam.createLicenseDialog(this, id);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Records this as the foreground activity in shared static state. If a finish was
        // requested elsewhere, the activity closes at once, so the request reaches each activity
        // as it comes back.
        gps4cam.currentActivity = this;
        if (gps4cam.finishRequested) finish();
    }
    
    @Override
    protected void onStart()
    {
       // Opens an analytics session before the activity becomes visible, and onStop ends it, so
       // each start is paired with one end.
       FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
       super.onStart();
    }
     
    @Override
    protected void onStop()
    {
       FlurryAgent.onEndSession(this);
       super.onStop();
    }
    
}

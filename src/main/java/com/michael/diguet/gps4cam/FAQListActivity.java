package com.michael.diguet.gps4cam;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.CombinedListAdapter;

/**
 * Lists the FAQ sections as headers; at most one section is expanded to show its questions, and
 * tapping a question opens FAQAnswerActivity.
 */
public final class FAQListActivity extends ListActivity {
    
    /**
     * Key to use for retrieving the section to expand from the intent bundle if any
     */
    public static String sectionToExpandKey = "sectionToExpand";
    
    /**
     * Expanded state of each section
     */
    private boolean[] expandedSections = new boolean[5];
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Set the contentView
        setContentView(R.layout.faqlist_rootview);
        
        // Retrieve the index of the section to expand
        Integer sectionToExpand = null;
        if (savedInstanceState == null) {
            sectionToExpand = null;
        } else {
            sectionToExpand = (Integer) savedInstanceState.getSerializable(sectionToExpandKey);
        }
        if (sectionToExpand == null) {
            Bundle extras = this.getIntent().getExtras();
            // getInt yields 0 when the key is absent, so extras without this key expand section 0;
            // no extras at all leaves every section collapsed.
            sectionToExpand = extras != null? extras.getInt(sectionToExpandKey) : null;
        }
        
        // Retrieve section to expand
        for (int i = 0; i < this.expandedSections.length; i++) {
            // Only the requested section is expanded; an index outside 0 to 4 leaves all of them
            // collapsed.
            if (sectionToExpand != null && i == sectionToExpand.intValue()) this.expandedSections[i] = true;
            else this.expandedSections[i] = false;
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        return gps4cam.createLicenseDialog(this, id);
    }
    
    /**
     * Create a new map representing a FAQ question
     * @param question the text of the question
     * @return the new map created
     */
    private Map createQuestionItem(String question) {
        Map map = new HashMap();
        map.put("questionText", question);
        return map;
    }
    
    /**
     * Create a new map representing a FAQ header
     * @param stepNbLabel the label indicating the step/chapter number
     * @param stepTitle the title of the chapter
     * @param isExpanded is the chapter expanded ?
     * @return the new map created
     */
    private Map createStepItem(String stepNbLabel, String stepTitle, boolean isExpanded) {
        Map map = new HashMap();
        map.put("stepNb", stepNbLabel);
        map.put("stepTitle", stepTitle);
        // The value is a drawable resource id, which SimpleAdapter binds to the arrow ImageView as
        // an image resource.
        map.put("isExpanded", isExpanded? R.drawable.faq_title_arrowdown : R.drawable.faq_title_arrowright);
        return map;
    }
    
    /**
     * Construct the adapter and attach it to the list
     */
    private void buildAdapter() {
        
        // Retrieve FAQ step labels and titles
        String[] stepNbLabels = null;
        stepNbLabels = getResources().getStringArray(R.array.FAQStepNbLabel);
        String[] stepTitles = null;
        stepTitles = getResources().getStringArray(R.array.FAQStepTitle);
        
        // Create the headers of each FAQ section
        List headers = new LinkedList();
        // stepNbLabels must hold no more than 5 entries, the size of expandedSections, and
        // stepTitles must hold at least as many.
        for (int i = 0; i < stepNbLabels.length; i++) {
            headers.add(createStepItem(stepNbLabels[i], stepTitles[i], this.expandedSections[i]));
        }
        
        // Transform them into an adapter
        SimpleAdapter headerAdapter = new SimpleAdapter(
                this, headers,
                R.layout.faqlist_header,
                new String[] {"stepNb", "stepTitle", "isExpanded"},
                new int[] {R.id.faqlistStepNbLbl, R.id.faqlistStepTitleLbl, R.id.faqExpandButton});
        
        // Create the questions for each section
        Map adapters = new LinkedHashMap();
        for (int i = 0; i < stepNbLabels.length; i++) {
            
            // Create the set of questions
            List questions = new LinkedList();
            // Collapsed sections still get an empty adapter, so the map holds one entry per
            // section, kept in section order by the LinkedHashMap.
            if (this.expandedSections[i]) {
                
                // Retrieve the questions of the section
                String[] questionStrings = null;
                switch (i) {
                    case 0 : questionStrings = getResources().getStringArray(R.array.FAQText_0); break;
                    case 1 : questionStrings = getResources().getStringArray(R.array.FAQText_1); break;
                    case 2 : questionStrings = getResources().getStringArray(R.array.FAQText_2); break;
                    case 3 : questionStrings = getResources().getStringArray(R.array.FAQText_3); break;
                    default : questionStrings = getResources().getStringArray(R.array.FAQText_4);
                }
                
                // Create a map for each question
                for (int j = 0; j < questionStrings.length; j++) {
                    questions.add(createQuestionItem(questionStrings[j]));
                }
                
            }
            
            // Transform them into an adapter and add it to the list of adapters
            SimpleAdapter questionsAdapter = new SimpleAdapter(
                    this, questions,
                    R.layout.faqlist_element,
                    new String[] {"questionText"},
                    new int[] {R.id.faqlistQuestionLbl});
            adapters.put(i, questionsAdapter);
            
        }
        
        // Merge the two
        CombinedListAdapter combinedAdapter = new CombinedListAdapter(this, headerAdapter, adapters);
        
        // Attach the adapter to the listview
        ListView listView = getListView();
        listView.setAdapter(combinedAdapter);
        
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        
        // Check if a section header has actually been clicked
        if (l.getAdapter().getItemViewType(position) == 0) {
            
            // If yes - compute the section index
            int sectionIndex = (int)(-2 - id);
            
            // Toggle this section and collapse the others
            for (int i = 0; i < this.expandedSections.length; i++) {
                // Tapping the expanded header collapses it; tapping another one expands it and
                // collapses the rest, so at most one section is open.
                if (i == sectionIndex) this.expandedSections[i] = !this.expandedSections[i];
                else this.expandedSections[i] = false;
            }
            
            // Rebuild the adapter
            this.buildAdapter();
            
        } else {
            // Question ids are decoded as section * 1024 + question: id 2051 gives section 2,
            // question 3. Each section must therefore hold fewer than 1024 questions for the ids
            // to decode correctly.
            int sectionNb = (int)(id / 1024);
            int questionNb = (int)(id % 1024);
            Intent intent = new Intent(this, FAQAnswerActivity.class);
            intent.putExtra(FAQAnswerActivity.sectionNbKey, sectionNb);
            intent.putExtra(FAQAnswerActivity.questionNbKey, questionNb);
            this.startActivity(intent);
        }
        
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        gps4cam.currentActivity = this;
        // The list is rebuilt on every resume, so it reflects the current expanded state.
        if (gps4cam.finishRequested) finish();
        else buildAdapter();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onStart()
    {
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

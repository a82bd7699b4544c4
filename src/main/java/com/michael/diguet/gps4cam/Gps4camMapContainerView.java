package com.michael.diguet.gps4cam;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import unnamed.DiffResult;
import unnamed.GeoRect;
import unnamed.IterableWrapper;
import unnamed.ItemFactory;
import unnamed.MapAttachRunnable;
import unnamed.MapGestureListener;
import unnamed.MapNode;
import unnamed.MapResetRunnable;
import unnamed.MapResizeToggleListener;
import unnamed.PinLayer;
import unnamed.MarkerItem;
import unnamed.MyLocationToggleListener;
import unnamed.NamedPoint;
import unnamed.NodeSet;
import unnamed.OverlayDiffer;
import unnamed.PinOverlay;
import unnamed.SatelliteToggleListener;
import unnamed.Styleable;
import unnamed.ZoomLevelImpl;

/**
 * A RelativeLayout with a MapView and its controls in it
 */
public final class Gps4camMapContainerView extends RelativeLayout implements ItemFactory {
    
    private Drawable backgroundDrawable = null;
    private int leftPadding = 0;
    private int topPadding = 0;
    private int rightPadding = 0;
    private int bottomPadding = 0;
    
    private static String mapKey = "YOUR_ALTERNATE_MAPS_API_KEY";
    private static String mapKeyCopy = mapKey;
    
    /**
     * The checkbox used to activate user's position
     */
    private CheckBox geolocCheckBox = null;
    
    /**
     * The map being created
     */
    private MapView mapView = null;
    /**
     * The object to use to compute overlay differences
     */
    private OverlayDiffer presenter = null;
    /**
     * The pin overlay used to draw markers
     */
    private PinOverlay pinOverlay = null;
    /**
     * The layer of 'pinOverlay' that holds the markers
     */
    private PinLayer pinLayer = null;
    /**
     * The layer used to draw user's position if he wants to
     */
    private MyLocationOverlay locationOverlay = null;
    /**
     * Progress bar to display while positions are being retrieved
     */
    private ProgressBar loadingBar = null;
    /**
     * Handler used to post delayed viewport checks
     */
    private Handler handler = new Handler();
    
    
    public Gps4camMapContainerView(Context context) {
        super(context);
        this.initialize(context, null);
    }
    
    public Gps4camMapContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialize(context, attrs);
    }
    
    public Gps4camMapContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initialize(context, attrs);
    }
    
    
    /**
     * Initialize the view
     * @param context the context in which to run
     * @param attrs attributes of this view
     */
    private void initialize(Context context, AttributeSet attrs) {
        
        if (attrs != null) {
            
            // Retrieve attributes
            TypedArray a = context.obtainStyledAttributes(attrs, Styleable.Gps4camMapContainerView);
            
            // Attribute indices 0 to 4 must follow the order of Styleable.Gps4camMapContainerView:
            // background, then left, top, right and bottom padding.
            backgroundDrawable = a.getDrawable(0);
            leftPadding = a.getDimensionPixelOffset(1, 0);
            topPadding = a.getDimensionPixelOffset(2, 0);
            rightPadding = a.getDimensionPixelOffset(3, 0);
            // Recycling returns the pooled TypedArray; no attribute may be read after this.
            bottomPadding = a.getDimensionPixelOffset(4, 0);
            
            // Recycle
            a.recycle();
            
        } else {
            
            // Set them to default values
            backgroundDrawable = null;
            leftPadding = 0;
            topPadding = 0;
            rightPadding = 0;
            bottomPadding = 0;
            
        }
        
        // Background drawable of the view
        this.setBackgroundDrawable(backgroundDrawable);
        
        // Create the map view
        String key = null;
        key = mapKeyCopy;
        mapView = new MapView(context, "YOUR_MAPS_API_KEY");
        
        // Configure the map view
        mapView.setClickable(true);
        mapView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // The padding goes to the map, not to this container, so the map's content is inset while
        // the overlaid controls still sit at the container's edges.
        mapView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        mapView.setBuiltInZoomControls(true);
        mapView.setSatellite(false);
        // Children added later are drawn above earlier ones, so the map must be added first for
        // the controls to appear on top of it.
        this.addView(mapView);
        
        // Create a progress bar
        loadingBar = new ProgressBar(context);
        RelativeLayout.LayoutParams layoutBar = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutBar.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingBar.setLayoutParams(layoutBar);
        this.addView(loadingBar);
        
        // Create the "fillscreen" button for the map
        CheckBox fillScreenButton = new CheckBox(context);
        fillScreenButton.setButtonDrawable(R.drawable.extend_map_view_button);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        fillScreenButton.setLayoutParams(layoutParams);
        this.addView(fillScreenButton);
        
        // Interpret "fill" button's action
        fillScreenButton.setOnCheckedChangeListener(new MapResizeToggleListener(this, this));
        
        // Create the "geoloc" button for the map
        geolocCheckBox = new CheckBox(context);
        geolocCheckBox.setButtonDrawable(R.drawable.geoloc_user_map_view_button);
        RelativeLayout.LayoutParams geolocLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        geolocLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        geolocLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        geolocCheckBox.setLayoutParams(geolocLayoutParams);
        this.addView(geolocCheckBox);
        
        // Create the "geoloc" frame for the map
        ImageView geolocFrame = new ImageView(context);
        geolocFrame.setImageResource(R.drawable.cadre_geoloc);
        RelativeLayout.LayoutParams geolocFrameLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins are given in dp; at a density of 1.5, 3 dp is 4.5 px and the cast truncates it
        // to 4.
        geolocFrameLayoutParams.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        geolocFrameLayoutParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        geolocFrameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        geolocFrameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        geolocFrame.setLayoutParams(geolocFrameLayoutParams);
        // Added after the geoloc checkbox and aligned to the same corner, so the frame is drawn
        // above it.
        this.addView(geolocFrame);
        
        // Interpret "geoloc" button's action
        geolocCheckBox.setOnCheckedChangeListener(new MyLocationToggleListener(this));
        
        // Create the "toggle satellite view" button for the map
        CheckBox SeeMapSatelliteButton = new CheckBox(context);
        SeeMapSatelliteButton.setButtonDrawable(R.drawable.see_satellite_map_view_button);
        RelativeLayout.LayoutParams SeeMapSatelliteLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        SeeMapSatelliteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        SeeMapSatelliteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        SeeMapSatelliteButton.setLayoutParams(SeeMapSatelliteLayoutParams);
        this.addView(SeeMapSatelliteButton);
        
        // Create the label for the "toggle satellite view" button of the map
        TextView seeMapSatelliteLabel = new TextView(context);
        // setTextSize without a unit uses scaled pixels.
        seeMapSatelliteLabel.setTextSize(8);
        RelativeLayout.LayoutParams SeeMapSatelliteButtonLlayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        SeeMapSatelliteButtonLlayoutParams.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        SeeMapSatelliteButtonLlayoutParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        SeeMapSatelliteButtonLlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        SeeMapSatelliteButtonLlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        seeMapSatelliteLabel.setLayoutParams(SeeMapSatelliteButtonLlayoutParams);
        seeMapSatelliteLabel.setTextColor(this.getResources().getColor(R.color.black));
        seeMapSatelliteLabel.setText(R.string.MapMode2Title);
        
        // Interpret "see map satellite" button's action
        SeeMapSatelliteButton.setOnCheckedChangeListener(new SatelliteToggleListener(this));
        // Added after the satellite checkbox, so the label is drawn above the button.
        this.addView(seeMapSatelliteLabel);
        
        // Create the person icon to display user position
        locationOverlay = new MyLocationOverlay(this.getContext(), this.mapView);
        
    }
    
    /**
     * Create a new marker to display on the map
     * @param node the node which is represented by the marker
     * @return a handle to the new marker
     */
    public NamedPoint createMarker(MapNode node) {
        return new NamedPoint(node.getPoint(), "testTitle", "testSnipet");
    }
    
    /**
     * Uncheck the geolocCheckbox button
     */
    public final void uncheckGeoloc() {
        this.geolocCheckBox.setChecked(false);
    }
    
    /**
     * Show the results of the requested node set
     * @param nodes the set of nodes to display
     */
    public final void showResults(NodeSet nodes) {
        
        // Stop the progress notification
        this.loadingBar.setVisibility(View.INVISIBLE);
        
        // Keep the nodes to display
        this.presenter = new OverlayDiffer(nodes, this);
        
        // Create the pin overlay if needed
        if (pinOverlay == null) {
            this.pinOverlay = new PinOverlay(getContext(), mapView);
            pinOverlay.setMarkerDrawable(getResources().getDrawable(R.drawable.greenpin));
            pinLayer = pinOverlay.getLayer(0);
            pinLayer.setListener(new MapGestureListener(this));
        }

        // Zoom in on the results
        GeoRect scaledViewport = (GeoRect) nodes.getViewport().scale(1.05f, 1.6f);
        int latSpan = scaledViewport.getLatSpan();
        int lngSpan = scaledViewport.getLngSpan();
        mapView.getController().zoomToSpan(latSpan, lngSpan);
        GeoPoint center = scaledViewport.getCenter().toGeoPoint();
        // The runnable runs once the map has finished animating to the center.
        mapView.getController().animateTo(center, new MapResetRunnable(this));
        
        // Redraw
        pinOverlay.refresh();

    }
    
    @Override
    public MarkerItem createItem(MapNode node) {
        return this.createMarker(node);
    }
    
    /**
     * Accessor to the inner map view
     * @param mapContainerView the <code>Gps4camMapContainerView</code> to act on
     * @return the inner mapView
     */
    public static MapView getMapView(Gps4camMapContainerView mapContainerView) {
        return mapContainerView.mapView;
    }
    
    /**
     * Gives access to the private bounds update
     */
    public static boolean onBoundsChanged(Gps4camMapContainerView map, GeoRect bBox) {
        return map.updateBounds(bBox);
    }
    
    public static int getMapLeftPadding(Gps4camMapContainerView mapContainerView) {
        return mapContainerView.leftPadding;
    }
    
    public static int getMapTopPadding(Gps4camMapContainerView mapContainerView) {
        return mapContainerView.topPadding;
    }
    
    public static int getMapRightPadding(Gps4camMapContainerView mapContainerView) {
        return mapContainerView.rightPadding;
    }
    
    public static int getMapBottomPadding(Gps4camMapContainerView mapContainerView) {
        return mapContainerView.bottomPadding;
    }
    
    public static Drawable getMapBackgroundDrawable(Gps4camMapContainerView mapContainerView) {
        return mapContainerView.backgroundDrawable;
    }
    
    public static MyLocationOverlay getMapLocationOverlay(Gps4camMapContainerView mapContainerView) {
        return mapContainerView.locationOverlay;
    }
    
    /**
     * Applies the current viewport once it no longer changes, otherwise checks again later
     * @param bounds the previously seen viewport
     * @return always false
     */
    private boolean updateBounds(GeoRect bounds) {
        
        // Generate the current bounding box based on the map's center and span
        int latSpan = Math.min(mapView.getLatitudeSpan(), 180 * 1000000);
        // Values are in microdegrees. Latitude is clamped to [-90,000,000, 89,999,999]: center
        // 48,000,000 with span 2,000,000 gives 47,000,000 to 48,999,999, so the inclusive bounds
        // cover exactly latSpan values.
        int latCenter = mapView.getMapCenter().getLatitudeE6();
        int minLat = Math.max(latCenter - latSpan / 2, -90 * 1000000);
        int maxLat = Math.min(minLat + latSpan - 1, 90 * 1000000 - 1);
        int lngSpan = Math.min(mapView.getLongitudeSpan(), 360 * 1000000);
        int lngCenter = mapView.getMapCenter().getLongitudeE6();
        // Longitude bounds are not clamped.
        int minLng = lngCenter - lngSpan / 2;
        int maxLng = minLng + lngSpan - 1;
        GeoRect viewport = new GeoRect(minLat, maxLat, minLng, maxLng);
        
        // Has it changed ?
        if (bounds == null || !viewport.equals(bounds)) {
            handler.postDelayed(new MapAttachRunnable(this, viewport), 100);
        } else {
            ZoomLevelImpl zoomLevel = new ZoomLevelImpl(mapView.getZoomLevel());
            
            // we are in the right viewport
            if (this.presenter != null) {
                // Update according to the new state
                DiffResult diff = this.presenter.update(viewport, zoomLevel);
                // Displays the final viewport
                applyViewport(diff);
            }
        }
        return false;
        
    }
    
    /**
     * Updates the content of the overlay displaying markers
     * @param diff the markers to remove and to add
     */
    private final void applyViewport(DiffResult diff) {
        // Remove items
        IterableWrapper toRemove = new IterableWrapper(diff.getRemoved());
        // Removals are applied before additions. applyChanges commits both, and refresh redraws
        // the overlay with the result.
        pinLayer.removeItems(toRemove);
        // Add items
        IterableWrapper toAdd = new IterableWrapper(diff.getAdded());
        pinLayer.addItems(toAdd);
        // Apply the changes
        pinLayer.applyChanges();
        // Issue a redraw
        pinOverlay.refresh();
    }
    
    /**
     * Clears the results of a previous search
     */
    public void clearResults() {
        // Dropping the differ stops pending viewport checks from applying markers. pinLayer is
        // null until the first showResults, hence the check.
        this.presenter = null;
        this.loadingBar.setVisibility(View.VISIBLE);
        if(pinLayer != null) pinLayer.clear();
    }
    
}

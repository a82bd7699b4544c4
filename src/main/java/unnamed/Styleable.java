/*
 * Pairs each int array of attribute ids with index constants that give each named attribute's
 * position in that array. The constants are not declared in array order.
 */
package unnamed;

public final class Styleable {
        /**
         * A single entry, so CustomTextView_font can only be 0.
         */
        public static final int CustomTextView[] = {
            0x7f010000
        };
        // styleable CustomTextView font
        public static final int CustomTextView_font = 0;

        /**
         * Five entries, indexed 0 mapBackground, 1 left, 2 top, 3 right and 4 bottom padding.
         * Reordering this array means changing those constants.
         */
        public static final int Gps4camMapContainerView[] = {
            0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005
        };
        // styleable Gps4camMapContainerView mapBackground
        public static final int Gps4camMapContainerView_mapBackground = 0;
        // styleable Gps4camMapContainerView mapPaddingBottom
        public static final int Gps4camMapContainerView_mapPaddingBottom = 4;
        // styleable Gps4camMapContainerView mapPaddingLeft
        public static final int Gps4camMapContainerView_mapPaddingLeft = 1;
        // styleable Gps4camMapContainerView mapPaddingRight
        public static final int Gps4camMapContainerView_mapPaddingRight = 3;
        // styleable Gps4camMapContainerView mapPaddingTop
        public static final int Gps4camMapContainerView_mapPaddingTop = 2;

        /**
         * Index 0 is total_ref_width and index 1 is total_ref_height.
         */
        public static final int ProportionalLayout[] = {
            0x7f010006, 0x7f010007
        };
        // styleable ProportionalLayout total_ref_height
        public static final int ProportionalLayout_total_ref_height = 1;
        // styleable ProportionalLayout total_ref_width
        public static final int ProportionalLayout_total_ref_width = 0;

        /**
         * Indices are 0 ref_width, 1 ref_height, 2 ref_topMargin and 3 ref_leftMargin, each below
         * the array length of four.
         */
        public static final int ProportionalLayoutLP[] = {
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
        };
        // styleable ProportionalLayoutLP ref_height
        public static final int ProportionalLayoutLP_ref_height = 1;
        // styleable ProportionalLayoutLP ref_leftMargin
        public static final int ProportionalLayoutLP_ref_leftMargin = 3;
        // styleable ProportionalLayoutLP ref_topMargin
        public static final int ProportionalLayoutLP_ref_topMargin = 2;
        // styleable ProportionalLayoutLP ref_width
        public static final int ProportionalLayoutLP_ref_width = 0;
}

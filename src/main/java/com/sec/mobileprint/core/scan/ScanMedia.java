/*
 * Maps paper-size codes to page dimensions for scanning, in inches or in pxu, a unit of 1200 per
 * inch. Each size has an int code and a pair of width and height constants per unit; landscape
 * ("rotated") sizes have their own codes. getPaperWidth and getPaperHeight switch on a code and a
 * unit flag to pick the constant. getPaperIndexFromName turns a few paper names into codes, so a
 * caller can go from name to code to dimensions. Unknown codes and names fall back to A4.
 */
package com.sec.mobileprint.core.scan;

public class ScanMedia {
	public static final long MIN_FREE_MEM_ON_SDCRAD = 20;
	/**
	 * Portrait codes run from 1 to 9, and JISB5 is 16 further down. Both switches use these ints
	 * as case labels, so every code must stay distinct; a duplicate value would not compile.
	 */
	public static final int A4 = 1;
	public static final int Letter = 2;
	public static final int Statement = 3;
	public static final int Executive = 4;
	public static final int A5 = 5;
	public static final int Legal = 6;
	public static final int P3point5x5 = 7;
	public static final int P4x6 = 8;
	public static final int P5x7 = 9;

	/**
	 * The landscape codes are 10 to 15 and 17 to 19. Their pxu sizes are the portrait width and
	 * height swapped, e.g. A4 is 9921 x 14031 and ROTATED_A4 is 14031 x 9921.
	 */
	public static final int ROTATED_A3 = 10;
	public static final int ROTATED_B4 = 11;
	public static final int ROTATED_LEDGER = 12;
	public static final int ROTATED_LEGAL = 13;
	public static final int ROTATED_A4 = 14;
	public static final int ROTATED_A5 = 15;
	
	public static final int ROTATED_JISB5 = 17;
	
	public static final int ROTATED_Executive = 18;
	public static final int ROTATED_Letter = 19;
	
	/**
	 * 254 mm is exactly 10 inches, so mm × 12000 / 254 gives pxu directly.
	 */
	public static final int W_MM_PER_10_INCHES = 254;
	public static final int W_PXU_PER_10_INCHES = 12000;
	public static final int W_PXU_PER_INCH = 1200;
	
	// page sizes in pxu (1200 per inch)
	//converting from mm to pxu
	public static final int PAGE_WIDTH_A4 = (int) (210.0 * W_PXU_PER_10_INCHES / W_MM_PER_10_INCHES);
	/**
	 * Worked A4: 210 × 12000 / 254 ≈ 9921.26 and 297 × 12000 / 254 ≈ 14031.49. The int cast
	 * truncates these to 9921 and 14031, the same figures written as literals for A5 and
	 * ROTATED_A4.
	 */
	public static final int PAGE_HEIGHT_A4 = (int) (297.0 * W_PXU_PER_10_INCHES / W_MM_PER_10_INCHES);
	
	/**
	 * The inch values are rounded to about a tenth, so they need not equal pxu / 1200 exactly; for
	 * example 9921 / 1200 ≈ 8.27 against 8.3.
	 */
	public static final double PAGE_WIDTH_A4_INCH = 8.3;
	public static final double PAGE_HEIGHT_A4_INCH = 11.7;
	
	/**
	 * For inch-based sizes, pxu is inches × 1200: 8.5 × 1200 = 10200 and 11 × 1200 = 13200. The
	 * Statement, Executive, Legal and photo sizes below follow the same rule, e.g. 7.25 × 1200 =
	 * 8700.
	 */
	public static final int PAGE_WIDTH_LETTER = 10200;
	public static final int PAGE_HEIGHT_LETTER = 13200;
	
	public static final double PAGE_WIDTH_LETTER_INCH = 8.5;
	public static final double PAGE_HEIGHT_LETTER_INCH = 11.0;
	
	public static final int PAGE_WIDTH_STATEMENT = 6600;
	public static final int PAGE_HEIGHT_STATEMENT = 10200;
	
	public static final double PAGE_WIDTH_STATEMENT_INCH = 5.5;
	public static final double PAGE_HEIGHT_STATEMENT_INCH = 8.5;
	
	public static final int PAGE_WIDTH_EXECUTIVE = 8700;
	public static final int PAGE_HEIGHT_EXECUTIVE = 12600;
	
	public static final double PAGE_WIDTH_EXECUTIVE_INCH = 7.25;
	public static final double PAGE_HEIGHT_EXECUTIVE_INCH = 10.5;
	
	/**
	 * The A5 height of 9921 equals the A4 width, since A5 is A4 cut in half.
	 */
	public static final int PAGE_WIDTH_A5 = 6992;
	public static final int PAGE_HEIGHT_A5 = 9921;
	
	public static final double PAGE_WIDTH_A5_INCH = 5.8;
	public static final double PAGE_HEIGHT_A5_INCH = 8.3;
	
	public static final int PAGE_WIDTH_LEGAL = 10200;
	public static final int PAGE_HEIGHT_LEGAL = 16800; 
	
	public static final double PAGE_WIDTH_LEGAl_INCH = 8.5;
	public static final double PAGE_HEIGHT_LEGAL_INCH = 14.0;
	
	public static final int PAGE_WIDTH_JISB5 = 8598;
	public static final int PAGE_HEIGHT_JISB5 = 12141;
	
	public static final double PAGE_WIDTH_JISB5_INCH = 7.17;
	public static final double PAGE_HEIGHT_JISB5_INCH = 10.12;
	
	/**
	 * This code is declared away from the other portrait codes but still takes part in the same
	 * switches as 16, between ROTATED_A5 (15) and ROTATED_JISB5 (17).
	 */
	public static final int JISB5 = 16;
	
	/**
	 * The photo sizes come straight from inches: 3.5 × 1200 = 4200, 5 × 1200 = 6000, 4 × 1200 =
	 * 4800, 6 × 1200 = 7200, 7 × 1200 = 8400.
	 */
	public static final int PAGE_WIDTH_3POINT5x5 = 4200;
	public static final int PAGE_HEIGHT_3POINT5x5 = 6000;
	
	public static final double PAGE_WIDTH_3POINT5x5_INCH = 3.5;
	public static final double PAGE_HEIGHT_3POINT5x5_INCH = 5;
	
	public static final int PAGE_WIDTH_4x6 = 4800;
	public static final int PAGE_HEIGHT_4x6 = 7200;
	
	public static final double PAGE_WIDTH_4x6_INCH = 4;
	public static final double PAGE_HEIGHT_4x6_INCH = 6;
	
	public static final int PAGE_WIDTH_5x7 = 6000;
	public static final int PAGE_HEIGHT_5x7 = 8400;
	
	public static final double PAGE_WIDTH_5x7_INCH = 5;
	public static final double PAGE_HEIGHT_5x7_INCH = 7;
	
	// page sizes in pxu (landscape)
	public static final int PAGE_WIDTH_ROTATED_A3 = 19842;
	public static final int PAGE_HEIGHT_ROTATED_A3 = 14031;
	public static final double PAGE_WIDTH_ROTATED_A3_INCH = 16.54;
	public static final double PAGE_HEIGHT_ROTATED_A3_INCH = 11.69;
	
	public static final int PAGE_WIDTH_ROTATED_B4 = 16677;
	public static final int PAGE_HEIGHT_ROTATED_B4 = 11811;
	public static final double PAGE_WIDTH_ROTATED_B4_INCH = 13.9;
	public static final double PAGE_HEIGHT_ROTATED_B4_INCH = 9.84;
	
	/**
	 * 431.8 mm is 17 in and 279.4 mm is 11 in. The height goes through Math.round, giving 279.4 ×
	 * 12000 / 254 = 13200, while the width is only cast.
	 */
	public static final int PAGE_WIDTH_ROTATED_LEDGER = (int) (431.8 * W_PXU_PER_10_INCHES / W_MM_PER_10_INCHES);
	public static final int PAGE_HEIGHT_ROTATED_LEDGER = (int) Math.round(279.4 * W_PXU_PER_10_INCHES / W_MM_PER_10_INCHES); 
	public static final double PAGE_WIDTH_ROTATED_LEDGER_INCH = 17;
	public static final double PAGE_HEIGHT_ROTATED_LEDGER_INCH = 11;
	
	public static final int PAGE_WIDTH_ROTATED_LEGAL = 16800;
	public static final int PAGE_HEIGHT_ROTATED_LEGAL = 10200; 
	public static final double PAGE_WIDTH_ROTATED_LEGAL_INCH = 14;
	public static final double PAGE_HEIGHT_ROTATED_LEGAl_INCH = 8.5;
	
	public static final int PAGE_WIDTH_ROTATED_A4 = 14031;
	public static final int PAGE_HEIGHT_ROTATED_A4 = 9921;
	public static final double PAGE_WIDTH_ROTATED_A4_INCH = 11.7;
	public static final double PAGE_HEIGHT_ROTATED_A4_INCH = 8.3;
	
	public static final int PAGE_WIDTH_ROTATED_A5 = 9921;
	public static final int PAGE_HEIGHT_ROTATED_A5 = 6992;
	public static final double PAGE_WIDTH_ROTATED_A5_INCH = 8.3;
	public static final double PAGE_HEIGHT_ROTATED_A5_INCH = 5.8;
	
	public static final int PAGE_WIDTH_ROTATED_JISB5 =  12141;
	public static final int PAGE_HEIGHT_ROTATED_JISB5 = 8598;
	public static final double PAGE_WIDTH_ROTATED_JISB5_INCH = 10.12;
	public static final double PAGE_HEIGHT_ROTATED_JISB5_INCH = 7.17;
	
	public static final int PAGE_WIDTH_ROTATED_Executive = 12600;
	public static final int PAGE_HEIGHT_ROTATED_Executive = 8700; 
	public static final double PAGE_WIDTH_ROTATED_Executive_INCH = 10.5;
	public static final double PAGE_HEIGHT_ROTATED_Executive_INCH = 7.25;
	
	public static final int PAGE_WIDTH_ROTATED_Letter = 13200;
	public static final int PAGE_HEIGHT_ROTATED_Letter = 10200; 
	public static final double PAGE_WIDTH_ROTATED_Letter_INCH = 11;
	public static final double PAGE_HEIGHT_ROTATED_Letter_INCH = 8.5;
	
	
	/**
	 * Returns the width for code pap: the inch constant when bInch is true, otherwise the pxu int
	 * widened to double. For example, P4x6 (8) gives 4.0 with bInch true and 4800.0 with it false.
	 */
	public static double getPaperWidth(int pap, boolean bInch) {
		double ret = 0;
		switch (pap) {
		case A4:
			if (bInch) {
				ret = PAGE_WIDTH_A4_INCH;
			} else {
				ret = PAGE_WIDTH_A4;
			}
			break;
		case Letter:
			if (bInch) {
				ret = PAGE_WIDTH_LETTER_INCH;
			} else {
				ret = PAGE_WIDTH_LETTER;
			}
			
			break;
		case Statement:
			if (bInch) {
				ret = PAGE_WIDTH_STATEMENT_INCH;
			} else {
				ret = PAGE_WIDTH_STATEMENT;
			}
			break;
		case Executive:
			if (bInch) {
				ret = PAGE_WIDTH_EXECUTIVE_INCH;
			} else {
				ret = PAGE_WIDTH_EXECUTIVE;
			}
			break;
		case A5:
			if (bInch) {
				ret = PAGE_WIDTH_A5_INCH;
			} else {
				ret = PAGE_WIDTH_A5;
			}
			break;
			
		case Legal:
			if (bInch) {
				ret = PAGE_WIDTH_LEGAl_INCH;
			} else {
				ret = PAGE_WIDTH_LEGAL;
			}
			break;
			
		// JISB5 and ROTATED_JISB5 are listed here among the portrait cases, not with the other
		// rotated ones; the order of cases has no effect on the result.
		case JISB5:
			if (bInch) {
				ret = PAGE_WIDTH_JISB5_INCH;
			} else {
				ret = PAGE_WIDTH_JISB5;
			}	
			break;
		case ROTATED_JISB5:
			if (bInch) {
				ret = PAGE_WIDTH_ROTATED_JISB5_INCH;
			} else {
				ret = PAGE_WIDTH_ROTATED_JISB5;
			}	
			break;
		case P3point5x5:
			if (bInch) {
				ret = PAGE_WIDTH_3POINT5x5_INCH;
			} else {
				ret = PAGE_WIDTH_3POINT5x5;
			}	
			break;
			
		case P4x6:
			if (bInch) {
				ret = PAGE_WIDTH_4x6_INCH;
			} else {
				ret = PAGE_WIDTH_4x6;
			}	
			break;
			
		case P5x7:
			if (bInch) {
				ret = PAGE_WIDTH_5x7_INCH;
			} else {
				ret = PAGE_WIDTH_5x7;
			}	
			break;
			
		case ROTATED_A3:
			if (bInch) {
				ret = PAGE_WIDTH_ROTATED_A3_INCH;
			} else {
				ret = PAGE_WIDTH_ROTATED_A3;
			}	
			break;
			
		case ROTATED_B4:
			if (bInch) {
				ret = PAGE_WIDTH_ROTATED_B4_INCH;
			} else {
				ret = PAGE_WIDTH_ROTATED_B4;
			}	
			break;
			
		case ROTATED_LEDGER:
			if (bInch) {
				ret = PAGE_WIDTH_ROTATED_LEDGER_INCH;
			} else {
				ret = PAGE_WIDTH_ROTATED_LEDGER;
			}	
			break;
		case ROTATED_LEGAL:
			if (bInch) {
				ret = PAGE_WIDTH_ROTATED_LEGAL_INCH;
			} else {
				ret = PAGE_WIDTH_ROTATED_LEGAL;
			}	
			break;
		case ROTATED_A4:
			if (bInch) {
				ret = PAGE_WIDTH_ROTATED_A4_INCH;
			} else {
				ret = PAGE_WIDTH_ROTATED_A4;
			}	
			break;
		case ROTATED_A5:
			if (bInch) {
				ret = PAGE_WIDTH_ROTATED_A5_INCH;
			} else {
				ret = PAGE_WIDTH_ROTATED_A5;
			}
			break;
			
		case ROTATED_Executive:
			if (bInch) {
				ret = PAGE_WIDTH_ROTATED_Executive_INCH;
			} else {
				ret = PAGE_WIDTH_ROTATED_Executive;
			}
			break;
			
		case ROTATED_Letter:
			if (bInch) {
				ret = PAGE_WIDTH_ROTATED_Letter_INCH;
			} else {
				ret = PAGE_WIDTH_ROTATED_Letter;
			}
			break;

		// Any code not listed, such as 0, a negative value or anything above 19, gets the A4
		// width, so callers cannot tell an unknown code from A4.
		default:
			if (bInch) {
				ret = PAGE_WIDTH_A4_INCH;
			} else {
				ret =  PAGE_WIDTH_A4;
			}
			break;
			
		}
		return ret;
	}
	
	/**
	 * Mirrors getPaperWidth case for case. ret has no initial value, which compiles only because
	 * every branch, default included, assigns it before the return; a new case that skips the
	 * assignment would not compile.
	 */
	public static double getPaperHeight(int pap, boolean bInch) {
		double ret;
		
		
		switch (pap) {
		
		case A4:
			if (bInch) {
				ret = PAGE_HEIGHT_A4_INCH;
			} else {
				ret = PAGE_HEIGHT_A4;
			}
			break;
		case Letter:
			if (bInch) {
				ret = PAGE_HEIGHT_LETTER_INCH;
			} else {
				ret = PAGE_HEIGHT_LETTER;
			}
			break;
		
		case Statement:
			if (bInch) {
				ret = PAGE_HEIGHT_STATEMENT_INCH;
			} else {
				ret = PAGE_HEIGHT_STATEMENT;
			}
			break;
		case Executive:
			if (bInch) {
				ret = PAGE_HEIGHT_EXECUTIVE_INCH;
			} else {
				ret = PAGE_HEIGHT_EXECUTIVE;
			}
			break;
		case A5:
			if (bInch) {
				ret = PAGE_HEIGHT_A5_INCH;
			} else {
				ret = PAGE_HEIGHT_A5;
			}
			break;
			
		case Legal:
			if (bInch) {
				ret = PAGE_HEIGHT_LEGAL_INCH;
			} else {
				ret = PAGE_HEIGHT_LEGAL;
			}
			break;
			
		case JISB5:
			if (bInch) {
				ret = PAGE_HEIGHT_JISB5_INCH;
			} else {
				ret = PAGE_HEIGHT_JISB5;
			}	
			break;
		
		case ROTATED_JISB5:
			if (bInch) {
				ret = PAGE_HEIGHT_ROTATED_JISB5_INCH;
			} else {
				ret = PAGE_HEIGHT_ROTATED_JISB5;
			}	
			break;
		
		case P3point5x5:
			if (bInch) {
				ret = PAGE_HEIGHT_3POINT5x5_INCH;
			} else {
				ret = PAGE_HEIGHT_3POINT5x5;
			}	
			break;
			
		case P4x6:
			if (bInch) {
				ret = PAGE_HEIGHT_4x6_INCH;
			} else {
				ret = PAGE_HEIGHT_4x6;
			}	
			break;
			
		case P5x7:
			if (bInch) {
				ret = PAGE_HEIGHT_5x7_INCH;
			} else {
				ret = PAGE_HEIGHT_5x7;
			}	
			break;
			
		case ROTATED_A3:
			if (bInch) {
				ret = PAGE_HEIGHT_ROTATED_A3_INCH;
			} else {
				ret = PAGE_HEIGHT_ROTATED_A3;
			}	
			break;
			
		case ROTATED_B4:
			if (bInch) {
				ret = PAGE_HEIGHT_ROTATED_B4_INCH;
			} else {
				ret = PAGE_HEIGHT_ROTATED_B4;
			}	
			break;
			
		case ROTATED_LEDGER:
			if (bInch) {
				ret = PAGE_HEIGHT_ROTATED_LEDGER_INCH;
			} else {
				ret = PAGE_HEIGHT_ROTATED_LEDGER;
			}	
			break;
		case ROTATED_LEGAL:
			if (bInch) {
				ret = PAGE_HEIGHT_ROTATED_LEGAl_INCH;
			} else {
				ret = PAGE_HEIGHT_ROTATED_LEGAL;
			}	
			break;
		case ROTATED_A4:
			if (bInch) {
				ret = PAGE_HEIGHT_ROTATED_A4_INCH;
			} else {
				ret = PAGE_HEIGHT_ROTATED_A4;
			}	
			break;
		case ROTATED_A5:
			if (bInch) {
				ret = PAGE_HEIGHT_ROTATED_A5_INCH;
			} else {
				ret = PAGE_HEIGHT_ROTATED_A5;
			}	
			break;
			
		case ROTATED_Executive:
			if (bInch) {
				ret = PAGE_HEIGHT_ROTATED_Executive_INCH;
			} else {
				ret = PAGE_HEIGHT_ROTATED_Executive;
			}	
			break;
			
		case ROTATED_Letter:
			if (bInch) {
				ret = PAGE_HEIGHT_ROTATED_Letter_INCH;
			} else {
				ret = PAGE_HEIGHT_ROTATED_Letter;
			}	
			break;

		// Unknown codes get the A4 height here as well, matching the A4 width from getPaperWidth.
		default:
			if (bInch) {
				ret = PAGE_HEIGHT_A4_INCH;
			} else {
				ret = PAGE_HEIGHT_A4;
			}
			break;
			
		}
		return ret;
	}
	/**
	 * Turns a paper name into a code usable with getPaperWidth and getPaperHeight. Only six names
	 * are matched; every other name, including "A5" or "Statement", returns A4 (1).
	 */
	public static int getPaperIndexFromName(String paperName){
		int retIndex = A4;//default index
		
		// Matching uses String.equals, so it is case-sensitive: "letter" or "a4" fall through to
		// the A4 default. A null paperName throws NullPointerException on this first call.
		if(paperName.equals("A4")){
			retIndex = A4;
		} else if(paperName.equals("Letter")){
			retIndex = Letter;
		} else if(paperName.equals("Legal")){
			retIndex = Legal;
		} else if(paperName.equals("3.5x5in")){
			retIndex = P3point5x5;
		} else if(paperName.equals("4x6in")){
			// Worked: "4x6in" gives P4x6 (8), which getPaperHeight maps to 6.0 in or 7200 pxu.
			retIndex = P4x6;
		} else if(paperName.equals("5x7in")){   
			retIndex = P5x7;   
		}

		// retIndex starts at A4, so when nothing matches it is returned unchanged, and explicitly
		// matching "A4" gives the same result.
		return retIndex;
	}
}

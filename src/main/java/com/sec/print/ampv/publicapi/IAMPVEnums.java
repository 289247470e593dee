/*
 * Groups the option enums used by the settings and parameter classes. Each enum stores a fixed int
 * index for each constant, read with getIndex, and an int overload of valueOf maps an index back
 * through a switch on its private Indexes constants. An int with no case, including 0, negative
 * values and indexes past the last one, yields NOT_DEFINED, so valueOf(int) never throws and never
 * returns null. For every constant c, valueOf(c.getIndex()) returns c. The language-generated
 * valueOf(String) still exists beside the int overload.
 */
package com.sec.print.ampv.publicapi;

public interface IAMPVEnums
{
    /**
     * Device kind stored in CommonSettings.deviceType; the indexes are 0 to 2 in declaration
     * order, but the mapping goes through Indexes and not ordinal().
     */
    enum DeviceType
    {
        NOT_DEFINED(Indexes.NotDefinedIndex),
        PHONE(Indexes.PhoneIndex),
        TABLET(Indexes.TabletIndex);

        DeviceType(int index)
        {
            m_index = index;
        }

        public int getIndex() { return m_index; }

        /**
         * Maps 1 to PHONE and 2 to TABLET; any other int, for example 7 or -1, stays NOT_DEFINED
         * because the switch has no default branch.
         */
        public static DeviceType valueOf(int index)
        {
            DeviceType deviceType = DeviceType.NOT_DEFINED;

            switch (index)
            {
                case Indexes.PhoneIndex:
                {
                    deviceType = DeviceType.PHONE;
                    break;
                }
                case Indexes.TabletIndex:
                {
                    deviceType = DeviceType.TABLET;
                    break;
                }
            }

            return deviceType;
        }

        /**
         * The 0 initializer is replaced by the constructor for every constant, so the stored value
         * is always the Indexes constant passed in.
         */
        private int m_index = 0;

        /**
         * Holds the indexes as compile-time constants, so the same names serve as constructor
         * arguments and as case labels. Adding a constant needs a new entry here and a new case in
         * valueOf; otherwise its index maps back to NOT_DEFINED.
         */
        private class Indexes
        {
            static final int NotDefinedIndex = 0;
            static final int PhoneIndex = 1;
            static final int TabletIndex = 2;
        }
    }

    /**
     * Used by both PrinterParameters and ScannerParameters; COLOR is 1 and MONO is 2.
     */
    enum ColorMode
    {
        NOT_DEFINED(Indexes.NotDefinedIndex),
        COLOR(Indexes.ColorIndex),
        MONO(Indexes.MonoIndex);

        ColorMode(int index)
        {
            m_index = index;
        }

        public int getIndex()
        {
            return m_index;
        }

        /**
         * Example: valueOf(2) matches MonoIndex and returns MONO, while valueOf(0) matches no case
         * and returns the initial NOT_DEFINED.
         */
        public static ColorMode valueOf(int index)
        {
            ColorMode colorMode = ColorMode.NOT_DEFINED;

            switch (index)
            {
                case Indexes.ColorIndex:
                {
                    colorMode = ColorMode.COLOR;
                    break;
                }
                case Indexes.MonoIndex:
                {
                    colorMode = ColorMode.MONO;
                    break;
                }
            }

            return colorMode;
        }

        /**
         * Set once per constant by the constructor and returned unchanged by getIndex.
         */
        private int m_index = 0;

        private class Indexes
        {
            static final int NotDefinedIndex = 0;
            static final int ColorIndex = 1;
            static final int MonoIndex = 2;
        }
    }

    /**
     * Input source used by ScannerParameters; FLATBED is 1, ADF_SIMPLEX is 2 and ADF_DUPLEX is 3.
     */
    enum DocumentSource
    {
        NOT_DEFINED(Indexes.NotDefinedIndex),
        FLATBED(Indexes.FlatbedIndex),
        ADF_SIMPLEX(Indexes.AdfSimplexIndex),
        ADF_DUPLEX(Indexes.AdfDuplexIndex);

        DocumentSource(int index)
        {
            m_index = index;
        }

        public int getIndex() { return m_index; }

        /**
         * Example: valueOf(3) returns ADF_DUPLEX, while valueOf(4), one past the last index,
         * misses every case and returns NOT_DEFINED.
         */
        public static DocumentSource valueOf(int index)
        {
            DocumentSource documentSource = DocumentSource.NOT_DEFINED;

            switch (index)
            {
                case Indexes.FlatbedIndex:
                {
                    documentSource = DocumentSource.FLATBED;
                    break;
                }
                case Indexes.AdfSimplexIndex:
                {
                    documentSource = DocumentSource.ADF_SIMPLEX;
                    break;
                }
                case Indexes.AdfDuplexIndex:
                {
                    documentSource = DocumentSource.ADF_DUPLEX;
                    break;
                }
            }

            return documentSource;
        }

        private int m_index = 0;

        private class Indexes
        {
            static final int NotDefinedIndex = 0;
            static final int FlatbedIndex = 1;
            static final int AdfSimplexIndex = 2;
            static final int AdfDuplexIndex = 3;
        }
    }

    /**
     * Used by PrinterParameters; SIMPLEX is 1 and DUPLEX is 2, and 0 is kept for NOT_DEFINED as in
     * every enum here.
     */
    enum DuplexMode
    {
        NOT_DEFINED(Indexes.NotDefinedIndex),
        SIMPLEX(Indexes.SimplexIndex),
        DUPLEX(Indexes.DuplexIndex);

        DuplexMode(int index)
        {
            m_index = index;
        }

        public int getIndex()
        {
            return m_index;
        }

        /**
         * Returns SIMPLEX for 1 and DUPLEX for 2; NotDefinedIndex has no case and ends at the
         * initial NOT_DEFINED.
         */
        public static DuplexMode valueOf(int index)
        {
            DuplexMode duplexMode = DuplexMode.NOT_DEFINED;

            switch (index)
            {
                case Indexes.SimplexIndex:
                {
                    duplexMode = DuplexMode.SIMPLEX;
                    break;
                }
                case Indexes.DuplexIndex:
                {
                    duplexMode = DuplexMode.DUPLEX;
                    break;
                }
            }

            return duplexMode;
        }

        private int m_index = 0;

        private class Indexes
        {
            static final int NotDefinedIndex = 0;
            static final int SimplexIndex = 1;
            static final int DuplexIndex = 2;
        }
    }

    /**
     * Used by FaxParameters, whose getter turns a null field into NOT_DEFINED, index 0.
     */
    enum FaxResolution
    {
        NOT_DEFINED(Indexes.NotDefinedIndex),
        STANDARD(Indexes.StandardIndex),
        FINE(Indexes.FineIndex);

        FaxResolution(int index)
        {
            m_index = index;
        }
        
        public int getIndex()
        {
            return m_index;
        }
        
        /**
         * Returns STANDARD for 1 and FINE for 2; every other int, 0 included, returns NOT_DEFINED.
         */
        public static FaxResolution valueOf(int index)
        {
            FaxResolution resolution = FaxResolution.NOT_DEFINED;
            
            switch (index)
            {
                case Indexes.StandardIndex:
                {   
                    resolution = FaxResolution.STANDARD;
                    break;
                }
                case Indexes.FineIndex:
                {
                    resolution = FaxResolution.FINE;
                    break;
                }
            }
            
            return resolution;
        }

        private int m_index = 0;

        private class Indexes
        {
            static final int NotDefinedIndex = 0;
            static final int StandardIndex = 1;
            static final int FineIndex = 2;
        }
    }

    /**
     * Seven constants indexed 0 to 6 in declaration order, used by PrinterParameters.
     */
    enum ImageSize
    {
        NOT_DEFINED(Indexes.NotDefinedIndex),
        FULL_PAGE(Indexes.FullPageIndex),
        SIZE5X7(Indexes.Size5x7Index),
        SIZE4X6(Indexes.Size4x6Index),
        SIZE3_5X5(Indexes.Size3_5x5Index),
        WALLET(Indexes.WalletIndex),
        ETC(Indexes.EtcIndex);

        ImageSize(int index)
        {
            m_index = index;
        }

        public int getIndex()
        {
            return m_index;
        }

        /**
         * Each of the six indexes from 1 to 6 has its own case; for example valueOf(4) returns
         * SIZE3_5X5, valueOf(6) returns ETC, and any other int returns NOT_DEFINED.
         */
        public static ImageSize valueOf(int index)
        {
            ImageSize imageSize = ImageSize.NOT_DEFINED;

            switch (index)
            {
                case Indexes.FullPageIndex:
                {
                    imageSize = ImageSize.FULL_PAGE;
                    break;
                }
                case Indexes.Size5x7Index:
                {
                    imageSize = ImageSize.SIZE5X7;
                    break;
                }
                case Indexes.Size4x6Index:
                {
                    imageSize = ImageSize.SIZE4X6;
                    break;
                }
                case Indexes.Size3_5x5Index:
                {
                    imageSize = ImageSize.SIZE3_5X5;
                    break;
                }
                case Indexes.WalletIndex:
                {
                    imageSize = ImageSize.WALLET;
                    break;
                }
                case Indexes.EtcIndex:
                {
                    imageSize = ImageSize.ETC;
                    break;
                }
            }
            return imageSize;
        }

        private int m_index = 0;

        /**
         * The values must stay distinct within this class, because they are case labels in valueOf
         * and duplicate labels would not compile.
         */
        private class Indexes
        {
            static final int NotDefinedIndex = 0;
            static final int FullPageIndex = 1;
            static final int Size5x7Index = 2;
            static final int Size4x6Index = 3;
            static final int Size3_5x5Index = 4;
            static final int WalletIndex = 5;
            static final int EtcIndex = 6;
        }
    }

    /**
     * Used by PrinterParameters; the indexes are NORMAL 1, PHOTO 2, LABEL 3 and ETC 4.
     */
    enum PaperType
    {
        NOT_DEFINED(Indexes.NotDefinedIndex),
        NORMAL(Indexes.NormalIndex),
        PHOTO(Indexes.PhotoIndex),
        LABEL(Indexes.LabelIndex),
        ETC(Indexes.EtcIndex);

        PaperType(int index)
        {
            m_index = index;
        }
        
        public int getIndex()
        {
            return m_index;
        }
        
        /**
         * Example: valueOf(3) returns LABEL, while valueOf(5) has no case and returns NOT_DEFINED.
         */
        public static PaperType valueOf(int index)
        {
            PaperType paperType = PaperType.NOT_DEFINED;
            
            switch (index)
            {
                case Indexes.NormalIndex:
                {
                    paperType = PaperType.NORMAL;
                    break;
                }
                case Indexes.PhotoIndex:
                {
                    paperType = PaperType.PHOTO;
                    break;
                }
                case Indexes.LabelIndex:
                {
                    paperType = PaperType.LABEL;
                    break;
                }
                case Indexes.EtcIndex:
                {
                    paperType = PaperType.ETC;
                    break;
                }
            }
            
            return paperType;
        }

        private int m_index = 0;

        private class Indexes
        {
            static final int NotDefinedIndex = 0;
            static final int NormalIndex = 1;
            static final int PhotoIndex = 2;
            static final int LabelIndex = 3;
            static final int EtcIndex = 4;
        }
    }

    /**
     * Used by ScannerParameters; the indexes are HIGH 1, NORMAL 2 and LOW 3.
     */
    enum ScanResolution
    {
        NOT_DEFINED(Indexes.NotDefinedIndex),
        HIGH(Indexes.HighIndex),
        NORMAL(Indexes.NormalIndex),
        LOW(Indexes.LowIndex);

        ScanResolution(int index)
        {
            m_index = index;
        }
        
        public int getIndex()
        {
            return m_index;
        }
        
        /**
         * Example: valueOf(1) returns HIGH and valueOf(3) returns LOW; 0 or any other int returns
         * NOT_DEFINED.
         */
        public static ScanResolution valueOf(int index)
        {
            ScanResolution resolution = ScanResolution.NOT_DEFINED;
            
            switch (index)
            {
                case Indexes.HighIndex:
                {
                    resolution = ScanResolution.HIGH;
                    break;
                }
                case Indexes.NormalIndex:
                {
                    resolution = ScanResolution.NORMAL;
                    break;
                }
                case Indexes.LowIndex:
                {
                    resolution = ScanResolution.LOW;
                    break;
                }
            }
            
            return resolution;
        }

        private int m_index = 0;

        private class Indexes
        {
            static final int NotDefinedIndex = 0;
            static final int HighIndex = 1;
            static final int NormalIndex = 2;
            static final int LowIndex = 3;
        }
    }

    /**
     * Uses the same index scheme as the other enums: ANDROID 1, IOS 2 and WP 3.
     */
    enum Platform
    {
        NOT_DEFINED(Indexes.NotDefinedIndex),
        ANDROID(Indexes.AndroidIndex),
        IOS(Indexes.IOSIndex),
        WP(Indexes.WPIndex);

        Platform(int index)
        {
            m_index = index;
        }

        public int getIndex()
        {
            return m_index;
        }

        /**
         * Example: valueOf(2) returns IOS, while valueOf(4) returns NOT_DEFINED.
         */
        public static Platform valueOf(int index)
        {
            Platform resolution = Platform.NOT_DEFINED;

            switch (index)
            {
                case Indexes.AndroidIndex:
                {
                    resolution = Platform.ANDROID;
                    break;
                }
                case Indexes.IOSIndex:
                {
                    resolution = Platform.IOS;
                    break;
                }
                case Indexes.WPIndex:
                {
                    resolution = Platform.WP;
                    break;
                }
            }

            return resolution;
        }

        private int m_index = 0;

        private class Indexes
        {
            static final int NotDefinedIndex = 0;
            static final int AndroidIndex = 1;
            static final int IOSIndex = 2;
            static final int WPIndex = 3;
        }
    }

    /**
     * Used by PrinterParameters; IMAGE is 1 and DOCUMENT is 2.
     */
    enum SourceType
    {
    	NOT_DEFINED(Indexes.NotDefinedIndex),
    	IMAGE(Indexes.ImageIndex),
    	DOCUMENT(Indexes.DocumentIndex);

    	SourceType(int index)
    	{
    		m_index = index;
    	}
    	
    	public int getIndex()
    	{
    		return m_index;
    	}
    	
    	/**
    	 * Example: valueOf(1) returns IMAGE and valueOf(0) returns NOT_DEFINED, the same value
    	 * that PrinterParameters.getSourceType reports for a null field.
    	 */
    	public static SourceType valueOf(int index)
    	{
    		SourceType sourceType = SourceType.NOT_DEFINED;
    		
    		switch (index)
    		{
    		case Indexes.ImageIndex:
    			{
    				sourceType = SourceType.IMAGE;
    				break;
    			}
    		case Indexes.DocumentIndex:
    			{
    				sourceType = SourceType.DOCUMENT;
    				break;
    			}
    		}
    		
    		return sourceType;
    	}

    	private int m_index = 0;

    	/**
    	 * Both values must stay distinct and match the cases in valueOf, or an index will not map
    	 * back to its constant.
    	 */
    	private class Indexes
    	{
    		static final int NotDefinedIndex = 0;
    		static final int ImageIndex = 1;
    		static final int DocumentIndex = 2;
    	}
    }
}

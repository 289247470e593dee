package com.sec.android.ngen.common.alib.systemcommon.util;

/**
 * Appends SQL fragments into one reusable buffer in call order. No spaces or separators are added
 * beyond those inside the constants, where and val text goes in verbatim, and reInit empties the
 * buffer for reuse.
 */
public class SqlConditionBuilder {

    private static final String AND = " AND "; //$NON-NLS-1$
    private static final String CLOSE_BRACE = " ) "; //$NON-NLS-1$
    private static final String COMA_SEPERATOR = " , "; //$NON-NLS-1$
    private static final String EQUALS = " = "; //$NON-NLS-1$
    private static final String IN = " IN "; //$NON-NLS-1$
    private static final String OPEN_BRACE = " ( "; //$NON-NLS-1$
    private static final String QUOTE = "'"; //$NON-NLS-1$
    private static final String OR = " OR "; //$NON-NLS-1$
    private static final String VAR = " ? "; //$NON-NLS-1$

    private final StringBuilder mBuilder = new StringBuilder();

    /**
    * append where condition with AND keyword.
    *
    * @param val String type value
    *
    * @return return SqlConditionBuilder object
    */
    public SqlConditionBuilder and(String val) {
        // The keyword carries its own spaces: where("a = 0") followed by and("b = 1") gives "a = 0
        // AND b = 1".
        mBuilder.append(AND).append(val);
        return this;
    }

    /**
    * To join the constructed where clause.
    *
    * @return String return constructed where clause
    */
    public String build() {
        return mBuilder.toString();
    }

    /**
    * append "=" to where clause.
    *
    * @param val Object type value
    *
    * @return SqlConditionBuilder return object
    */
    public SqlConditionBuilder equalsVal(Object val) {
        mBuilder.append(EQUALS);

        if (val instanceof String) {
            // quotes inside the literal are doubled so the value cannot end the literal
            mBuilder.append(QUOTE).append(((String) val).replace(QUOTE, "''")).append(QUOTE);
        } else {
            // Non-strings go in through their text form, so a null value becomes the text null.
            mBuilder.append(val);
        }
        return this;
    }

    /**
     * append "=" to where clause. For cursor query.
     *
     * @return SqlConditionBuilder return object
     */
    public SqlConditionBuilder equalsVar() {
        // Adds a " ? " placeholder in place of a literal value.
        mBuilder.append(EQUALS).append(VAR);
        return this;
    }

    /**
     * append "IN" keyword.
     *
     * @param val values of the IN list
     *
     * @return SqlConditionBuilder return object
     */
    public SqlConditionBuilder in(Object... val) {
        mBuilder.append(IN);

        // A null or empty list leaves " IN " with nothing after it.
        if ( val != null && val.length > 0) {
            // The first element alone decides quoting for all of them. in(1, 2) gives " IN  ( 1 ,
            // 2 ) ", while in("a", 1) quotes both: " IN  ( 'a' , '1' ) ".
            boolean isNumeric = val[0] instanceof Number;
        	mBuilder.append(OPEN_BRACE);
            for (int i = 0 ; i < val.length-1 ; i++){
                if (!isNumeric) {
                    mBuilder.append(QUOTE);
                    mBuilder.append(String.valueOf(val[i]).replace(QUOTE, "''"));
                    mBuilder.append(QUOTE);
                } else {
                    mBuilder.append(val[i]);
                }

                mBuilder.append(COMA_SEPERATOR);
            }
            if (!isNumeric) {
                mBuilder.append(QUOTE);
                mBuilder.append(String.valueOf(val[val.length-1]).replace(QUOTE, "''"));
                mBuilder.append(QUOTE);
            } else {
                mBuilder.append(val[val.length-1]);
            }

            mBuilder.append(CLOSE_BRACE);
        }
        return this;
    }

    /**
    * append "OR" keyword to set where condition.
    *
    * @param val String type where condition need to set
    *
    * @return SqlConditionBuilder return object
    */
    public SqlConditionBuilder or(String val) {
        mBuilder.append(OR).append(val);
        return this;
    }

    /**
    * To reset the where clause to an empty string.
    *
    * @return SqlConditionBuilder return object
    */
    public SqlConditionBuilder reInit() {
        mBuilder.setLength(0);
        return this;
    }

    /**
    * append the where clause.
    *
    * @return SqlConditionBuilder return object
    */
    public SqlConditionBuilder val(String val) {
        mBuilder.append(val);
        return this;
    }

    /**
    * append the where condition to where clause.
    *
    * @return SqlConditionBuilder return object
    */
    public SqlConditionBuilder where(String val) {
        mBuilder.append(val);
        return this;
    }
}

package ch.ethz.vppserver.schema.ippclient;

/**
 * This class holds the attribute values for the single attribute groups. It can either hold a single value, in which case the "value" attribute is filled and the "tag" and "tagName" attributes classify the value type, or a set of values held in the "setOfEnum" or the "setOfKeyword" attributes.
 */
public class AttributeValue {

    /**
     * The class never enforces a choice between a single value and the two sets. All of these
     * fields can be set at the same time or all left null, so readers have to check each one.
     */
    protected SetOfKeyword setOfKeyword;
    protected SetOfEnum setOfEnum;
    protected String description;
    protected String tag;
    protected String tagName;
    /**
     * The value is kept as text whatever its tag says, so a count such as copies arrives as a
     * string like "400". Any parsing is up to the caller.
     */
    protected String value;

    /**
     * The set of keywords held by this value.
     * @return an instance of the SetOfKeyword list.
     * @see SetOfEnum
     */
    public SetOfKeyword getSetOfKeyword() {
        // This getter does no lazy creation and returns null until a set has been assigned, unlike
        // the list getters in the other schema classes.
        return setOfKeyword;
    }

    /**
     * A setter method setting this keyword list.
     * @param setOfKeyword a list of keywords
     * @see SetOfKeyword
     */
    public void setSetOfKeyword(SetOfKeyword setOfKeyword) {
        this.setOfKeyword = setOfKeyword;
    }

    /**
     * SetOfEnum instance holding enum attributes
     * @return a list of enum attributes.
     * @see SetOfKeyword
     */
    public SetOfEnum getSetOfEnum() {
        // This getter also returns null when no enum set has been assigned.
        return setOfEnum;
    }

    /**
     * A setter method setting this AttributeValue Enum list.
     * @param setOfEnum a list of enumarations.
     * @see SetOfKeyword
     */
    public void setSetOfEnum(SetOfEnum setOfEnum) {
        this.setOfEnum = setOfEnum;
    }

    /**
     * IPP type
     * @return a tag value as a string.
     * @see #getTagName()
     */
    public String getTag() {
        return tag;
    }

    /**
     * the IPP tag for this value
     * @param tag an IPP tag e.g. ENUM.
     * @see #setTagName(java.lang.String) 
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Returns the name for this attribute, for example color-mode
     * @return the tag name as a string
     */
    public String getTagName() {
        return tagName;
    }

    /**
     * Sets the tagname for this value
     * @param tagName the tag name consisting of chars
     */
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * if specified, the assigned value for this attribute, for example a URI for document-uri or an int for copie-count
     * @return the value of the object
     */
    public String getValue() {
        return value;
    }

    /**
     * sets the value to the string passed as a parameter
     * @param value string representing the value, for example 400 for a copie count or an URI string for document-uri.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * A possible description for this value
     * @return a descriptive string
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the description field
     * @param description the description you want to add to this value
     */
    public void setDescription(String description) {
        this.description = description;
    }

}

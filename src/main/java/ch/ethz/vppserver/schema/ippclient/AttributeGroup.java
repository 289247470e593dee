package ch.ethz.vppserver.schema.ippclient;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of attributes.
 */
public class AttributeGroup {

    /**
     * All four fields start out null. Only the attribute list is created on demand by its getter;
     * the string fields stay null until they are set.
     */
    protected String description;
    protected String tag;
    protected String tagName;
    protected List<Attribute> attribute;

    /**
     * Gets the value of the attribute property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAttribute().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Attribute }
     * 
     * @return the list of {@link Attribute}
     */
    public List<Attribute> getAttribute() {
        // Creating the list on first access means callers never get null back, and an untouched
        // group costs no list until it is used.
        if (attribute == null) {
            attribute = new ArrayList<Attribute>();
        }
        // The live list is returned, so adding to it or removing from it changes this group
        // directly. Repeated calls return the same instance.
        return this.attribute;
    }

    /**
     * Tag value of this attribute group.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTag() {
        return tag;
    }

    /**
     * Sets the value of the tag property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTag(String value) {
        this.tag = value;
    }

    /**
     * Returns the name of the tag
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTagName() {
        return tagName;
    }

    /**
     * Sets the value of the tagName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTagName(String value) {
        this.tagName = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

}

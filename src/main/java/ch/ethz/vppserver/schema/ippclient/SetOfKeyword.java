package ch.ethz.vppserver.schema.ippclient;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class containing a set of keywords.
 */
public class SetOfKeyword {

    /**
     * The keyword list starts out null and is only created on first access through getKeyword.
     */
    protected String description;
    protected List<Keyword> keyword;

    /**
     * Gets the value of the keyword property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getKeyword().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Keyword }
     * 
     * @return the list of {@link Keyword}
     */
    public List<Keyword> getKeyword() {
        // Creating the list on demand guarantees a non-null list, even for a set that was built
        // empty.
        if (keyword == null) {
            keyword = new ArrayList<Keyword>();
        }
        return this.keyword;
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

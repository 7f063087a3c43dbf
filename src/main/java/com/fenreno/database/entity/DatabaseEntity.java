package com.fenreno.database.entity;

/**
 * Implementation for the entity
 *
 */
public interface DatabaseEntity {

    /**
     * @return the Id of the object (not GlobalID!)
     */
    Long getId();

    /**
     * Sets the Id
     * @param id of the object
     */
    void setId(Long id);

    /**
     * @return the GlobalID for server sync
     */
    String getGlobalId();

    /**
     * Set the GlobalID
     * @param globalId for server sync
     */
    void setGlobalId(String globalId);

    /**
     * @return the name of the object
     */
    String getName();

    /**
     * Sets the Name of the object
     * @param name of the object
     */
    void setName(String name);

}

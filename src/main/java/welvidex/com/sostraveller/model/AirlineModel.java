/*
 * Holds one airline and supplies the title, right-hand title, search text and image that
 * GenericModel's getters return. Identity rests on the code alone, so lists and maps find an
 * airline through a model built with just its code.
 */
package welvidex.com.sostraveller.model;

import java.util.Objects;

/**
 * An airline, identified by its code (fs); two models with the same code are equal.
 */
public class AirlineModel extends GenericModel {

    private String fs;
    private String name;
    private String airlineLogoUrl;

    public AirlineModel() {
    }

    public AirlineModel(String fs) {
        this.fs = fs;
    }

    public String getFs() {
        return fs;
    }

    public void setFs(String fs) {
        this.fs = fs;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAirlineLogoUrl() {
        return airlineLogoUrl;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getTitleRight() {
        return fs;
    }

    @Override
    public String getSearchParameter() {
        // Joins code and name with one space, e.g. fs "AZ" and name "X" give "AZ X".
        return fs + " " + name;
    }

    @Override
    public String getImage() {
        return airlineLogoUrl;
    }

    @Override
    public boolean equals(Object o) {
        // Name and logo are ignored, two models with null codes are equal, and hashCode agrees
        // with this.
        return o instanceof AirlineModel && Objects.equals(fs, ((AirlineModel) o).fs);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(fs);
    }
}

package welvidex.com.sostraveller.model;

import java.util.Objects;

/**
 * A country with its phone dial code, identified by its code; two models with the same code are
 * equal.
 */
public class CountryModel extends GenericModel {

    private String code;
    private String name;
    private String dial_code;
    private String imageUrl;

    public CountryModel(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDial_code() {
        return dial_code;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getTitleRight() {
        return dial_code;
    }

    @Override
    public String getOverDescription() {
        return code;
    }

    @Override
    public String getSearchParameter() {
        return code + " " + name + " " + dial_code;
    }

    /**
     * The code: callers turn it into the flag's URL through the countries map.
     */
    @Override
    public String getImage() {
        return code;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CountryModel && Objects.equals(code, ((CountryModel) o).code);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(code);
    }
}

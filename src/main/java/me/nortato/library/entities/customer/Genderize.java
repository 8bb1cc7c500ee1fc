/*
 * Carries a name's gender guess with a probability held as text, parsed to a float on demand and 0
 * when absent; isReasonablySure means at least 0.5 and isMale matches 'MALE' in any case.
 */
package me.nortato.library.entities.customer;

public class Genderize {
    private String country_id;
    private long count;
    private String gender;
    private String name;

    // Kept as a string and parsed on access.
    private String probability;
    private String error;

    public float getProbability() {
        return this.probability == null ? 0 : Float.parseFloat(this.probability);
    }

    public boolean hasGender() {
        return this.gender != null;
    }

    public boolean isReasonablySure() { return getProbability() >= 0.5f; }

    public boolean isMale() {
        return hasGender() && "MALE".equalsIgnoreCase(gender);
    }
}

/*
 * Holds the seven password minimums that AdministrationUtils.setPasswordPolicy passes to the
 * device policy manager. A new instance requires length 4 and zero of every character class.
 * Setters reject values below those floors with IllegalArgumentException and leave the stored
 * value unchanged.
 */
package com.brasario.timeto.admin;

public class PasswordPolicy {

    /**
     * The same floor that setMinimumLength checks as the literal 4, so the two must change
     * together.
     */
    private static final int MINIMUM_LENGTH_DEFAULT = 4;

    private int minimumLength;

    private int minimumLetters;

    private int minimumLowerCase;

    private int minimumNonLetter;

    private int minimumNumeric;

    private int minimumSymbols;

    private int minimumUpperCase;

    public PasswordPolicy() {
        minimumLength = MINIMUM_LENGTH_DEFAULT;
        minimumLetters = 0;
        minimumLowerCase = 0;
        minimumNonLetter = 0;
        minimumNumeric = 0;
        minimumSymbols = 0;
        minimumUpperCase = 0;
    }

    /**
     * Returns a new instance on every call, so changing the result never alters another caller's
     * default.
     */
    public static PasswordPolicy getDefault() {
        return new PasswordPolicy();
    }

    public int getMinimumLength() {
        return minimumLength;
    }

    /**
     * Example: setMinimumLength(3) throws and the length stays 4, while setMinimumLength(8) stores
     * 8. No upper bound is checked.
     */
    public void setMinimumLength(int minimumLength) throws IllegalArgumentException {
        if(minimumLength < 4) {
            throw new IllegalArgumentException();
        }
        this.minimumLength = minimumLength;
    }

    public int getMinimumLetters() {
        return minimumLetters;
    }

    /**
     * Zero is accepted and only negative values throw; the other character-class setters below
     * follow the same rule.
     */
    public void setMinimumLetters(int minimumLetters) throws IllegalArgumentException {
        if(minimumLetters < 0) {
            throw new IllegalArgumentException();
        }
        this.minimumLetters = minimumLetters;
    }

    public int getMinimumLowerCase() {
        return minimumLowerCase;
    }

    public void setMinimumLowerCase(int minimumLowerCase) throws IllegalArgumentException {
        if(minimumLowerCase < 0) {
            throw new IllegalArgumentException();
        }
        this.minimumLowerCase = minimumLowerCase;
    }

    public int getMinimumNonLetter() {
        return minimumNonLetter;
    }

    public void setMinimumNonLetter(int minimumNonLetter) throws IllegalArgumentException {
        if(minimumNonLetter < 0) {
            throw new IllegalArgumentException();
        }
        this.minimumNonLetter = minimumNonLetter;
    }

    public int getMinimumNumeric() {
        return minimumNumeric;
    }

    public void setMinimumNumeric(int minimumNumeric) throws IllegalArgumentException {
        if(minimumNumeric < 0) {
            throw new IllegalArgumentException();
        }
        this.minimumNumeric = minimumNumeric;
    }

    public int getMinimumSymbols() {
        return minimumSymbols;
    }

    public void setMinimumSymbols(int minimumSymbols) throws IllegalArgumentException {
        if(minimumSymbols < 0) {
            throw new IllegalArgumentException();
        }
        this.minimumSymbols = minimumSymbols;
    }

    public int getMinimumUpperCase() {
        return minimumUpperCase;
    }

    public void setMinimumUpperCase(int minimumUpperCase) throws IllegalArgumentException {
        if(minimumUpperCase < 0) {
            throw new IllegalArgumentException();
        }
        this.minimumUpperCase = minimumUpperCase;
    }

}

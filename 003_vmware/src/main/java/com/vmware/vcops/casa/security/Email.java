/*
 * Holds an address and a display name for Jackson, compares two instances by both fields, and
 * offers a check that a text is one bare address.
 */
package com.vmware.vcops.casa.security;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import java.util.Objects;

/**
 * An e-mail address with an optional display name, used for JSON (de)serialization.
 */
public class Email {

    @JsonProperty("address")
    private String address;

    @JsonProperty("name")
    private String name;

    public String getAddress() {
        return address;
    }

    /**
     * The setters return this so calls can be chained, as in new Email().setAddress(a).setName(n).
     */
    public Email setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getName() {
        return name;
    }

    public Email setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * @return true when the given text is a single plain address of the form local@domain.
     */
    @JsonIgnore
    public boolean isValidEmail(String emailAddress) {
        // Rejects null, and text with no @ or with @ first, before any parsing; for example
        // "@x.org" gives indexOf 0 and returns false.
        if (emailAddress == null || emailAddress.indexOf('@') < 1) {
            return false;
        }
        try {
            // Strict parsing, then validate(), throw AddressException on a malformed address,
            // which gives false.
            InternetAddress internetAddress = new InternetAddress(emailAddress, true);
            internetAddress.validate();
            return emailAddress.equals(internetAddress.getAddress());
        } catch (AddressException e) {
            return false;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Email other = (Email) o;
        return Objects.equals(address, other.address) && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(address, name);
    }

    @Override
    public String toString() {
        return "Email{address='" + address + "', name='" + name + "'}";
    }
}

package com.vmware.vcops.casa.security;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The SMTP Bean class, used for JSON (de)serialization.
 */
public class Smtp {

  @JsonProperty("host")
  private String host;

  /**
   * Kept as text; nothing here checks that it is a number.
   */
  @JsonProperty("port")
  private String port;

  /**
   * The different types of encryption schemes.
   * If empty, SSL is the default.
   */
  public enum EncryptionType {
    SSL, TLS;
  }

  /**
   * Indicator on whether to enable encryption for the mail server.
   * If empty, defaults to false
   */
  @JsonProperty("encryptionEnabled")
  private boolean encryptionEnabled = false;

  /**
   * Stays SSL when the JSON leaves the field out.
   */
  @JsonProperty("encryptionType")
  private EncryptionType encryptionType = EncryptionType.SSL;

  @JsonProperty("username")
  private String username;

  /**
   * May hold plain text or the result of encryptPassword, and nothing in this class records which.
   */
  @JsonProperty("password")
  private String password;

  @JsonProperty("email")
  private Email email;

  /**
   * Indicator on whether to enable authentication for the mail server.
   * If empty, defaults to false
   */
  @JsonProperty("authenticationEnabled")
  private boolean authenticationEnabled = false;

  /**
   * Indicator on whether the password field was specified in the original json object.
   */
  @JsonProperty("passwordSpecified")
  private boolean passwordSpecified = false;

  /**
   * @return passwordSpecified
   */
  public boolean getPasswordSpecified() {
    return passwordSpecified;
  }

  /**
   * @param passwordSpecified
   *          new value of passwordSpecified
   */
  public void setPasswordSpecified(final boolean passwordSpecified) {
    // Not tied to setPassword, so callers must set it themselves.
    this.passwordSpecified = passwordSpecified;
  }

  /**
   * @return host
   */
  public String getHost() {
    return host;
  }

  /**
   * @return port
   */
  public String getPort() {
    return port;
  }

  /**
   * @return encryptionEnabled
   */
  public boolean getEncryptionEnabled() {
    return encryptionEnabled;
  }

  /**
   * @return encryptionType
   */
  public EncryptionType getEncryptionType() {
    return encryptionType;
  }

  /**
   * @return username
   */
  public String getUsername() {
    return username;
  }

  /**
   * @return password
   */
  public String getPassword() {
    return password;
  }

  /**
   * @return email
   */
  public Email getEmail() {
    return email;
  }

  /**
   * @return authenticationEnabled
   */
  public boolean getAuthenticationEnabled() {
    return authenticationEnabled;
  }

  /**
   * Method for retrieving decrypted password.
   *
   * @return the decrypted password
   * @throws Exception e
   *           any exception can be thrown here
   */
  public String retrieveDecryptedPassword() throws Exception {
    // Reads password as encrypted text, in the form left by encryptPassword.
    return Crypt.decrypt(password);
  }

  /**
   * @param encryptionEnabled a boolean to set if encryption is enabled
   * @return The Smtp Object
   */
  public Smtp setEncryptionEnabled(boolean encryptionEnabled) {
    this.encryptionEnabled = encryptionEnabled;
    return this;
  }

  /**
   * @param authenticationEnabled a boolean to set if authentication is enabled
   * @return The Smtp Object
   */
  public Smtp setAuthenticationEnabled(boolean authenticationEnabled) {
    this.authenticationEnabled = authenticationEnabled;
    return this;
  }

  /**
   * @param host a string to set host name
   * @return The Smtp Object
   */
  public Smtp setHost(String host) {
    this.host = host;
    return this;
  }

  /**
   * @param port a string to set port number
   * @return The Smtp Object
   */
  public Smtp setPort(String port) {
    this.port = port;
    return this;
  }

  /**
   * @param encryptionType a string to set encryption type. Should be SSL or TLS
   * @return The Smtp Object
   */
  public Smtp setEncryptionType(String encryptionType) {
    // valueOf matches names exactly. "ssl", or anything other than SSL and TLS, throws
    // IllegalArgumentException, and null throws NullPointerException. The previous value is kept
    // when it throws.
    this.encryptionType = EncryptionType.valueOf(encryptionType);
    return this;
  }

  /**
   * @param username a string to set username
   * @return The Smtp Object
   */
  public Smtp setUsername(String username) {
    this.username = username;
    return this;
  }

  /**
   * @param password a string to set password
   * @return The Smtp Object
   */
  public Smtp setPassword(String password) {
    this.password = password;
    return this;
  }

  /**
   * This method is used to set the password to be encrypted.
   *
   * @throws Exception when the password cannot be encrypted
   */
  public void encryptPassword() throws Exception {
    // Encrypts whatever password holds now, so a second call encrypts the already encrypted value.
    this.password = Crypt.encrypt(this.password);
  }

  /**
   * @param email the email to set
   * @return The Smtp Object
   */
  public Smtp setEmail(Email email) {
    this.email = email;
    return this;
  }
}

/*
 * Holds one SecureRandom built at class load and shared by all callers. On Unix it seeds the
 * non-blocking native generator with 20 bytes from the blocking one; on other systems, or when
 * either algorithm is unavailable, it falls back to the default SecureRandom.
 */
package com.vmware.vcops.platform.utils;

import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.apache.commons.lang3.SystemUtils;

public class PlatformSecureRandom {
  private final static Logger logger = LogManager.getLogger(PlatformSecureRandom.class);
  private static final int SEED_BYTE_LENGTH = 20;
  private static final String BLOCKING_RNG_NAME = "NativePRNGBlocking";
  private static final String NONBLOCKING_RNG_NAME = "NativePRNG";
  static SecureRandom rng;

  static {
    if (SystemUtils.IS_OS_UNIX) {
      try {
        SecureRandom seedRng = SecureRandom.getInstance(BLOCKING_RNG_NAME);
        // generateSeed may block until the system has enough entropy, but this happens only once
        // per class load.
        byte[] seed = seedRng.generateSeed(SEED_BYTE_LENGTH);

        rng = SecureRandom.getInstance(NONBLOCKING_RNG_NAME);
        rng.setSeed(seed);
      } catch (NoSuchAlgorithmException e) {
        logger.warn("Unexpected exception. Using system default SecureRandom.");
        rng = new SecureRandom();
      }
    } else {
      rng = new SecureRandom();
    }
  }

  /**
   * @return A reference to the singleton rng
   */
  public static SecureRandom getSecureRandom() {
    return rng;
  }

}

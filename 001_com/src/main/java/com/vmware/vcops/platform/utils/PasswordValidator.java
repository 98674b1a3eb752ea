/*
 * Checks a candidate password against salted hashes kept in a LimitedQueue of PasswordDetails,
 * either against every retained entry or only the most recent one, by recomputing each hash
 * through PasswordHelper; a null queue makes both checks return false.
 */
package com.vmware.vcops.platform.utils;

import com.vmware.vcops.platform.utils.PasswordHelper.PasswordDetails;

import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

public class PasswordValidator {
  
  private final LimitedQueue<PasswordDetails> queue;

  public PasswordValidator(LimitedQueue<PasswordDetails> queue) {
    this.queue=queue;
  }

  

  
  
  /**
   * Is Password in history
   */
  public boolean isPswdInHistory(String password) throws Exception {
    if (queue == null) {
      return false;
    }
    for (Iterator<PasswordDetails> it = queue.getAll().iterator(); it.hasNext();) {
      PasswordDetails pd = it.next();
      // Entries with a blank hash or salt are skipped instead of failing validation, and the loop
      // stops at the first match.
      if (!(StringUtils.isBlank(pd.getHashedPassword()) || (StringUtils.isBlank(pd.getSalt())))) {
        boolean ret = PasswordHelper.validatePassword(password, pd.getSalt(), pd.getHashedPassword());
        if (ret) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Validate if the latest password in the Queue matches with the given password
   */
  public boolean validateLatest(String password) throws Exception {
    if (queue == null) {
      return false;
    }
    // This is null until something has been added, and then there is nothing to match.
    PasswordDetails latest = queue.getLatest();
    if (latest == null) {
      return false;
    }
    return PasswordHelper.validatePassword(password,
            latest.getSalt(),
            latest.getHashedPassword());
  }

}

package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.exception.PakInstallFailedException;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vrops.installupgrade.model.enums.InstallStatus;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import java.util.Collection;

import org.slf4j.Logger;

/**
 * All Upgrade Operations on Slices are based on the common logic of upgrading
 * so that status may be checked within the contexts of pakID and slice.
 *
 */
public abstract class PakUpgradeOperation implements UpgradeOperation {
  private PakService pakService;

  private final static Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;

  /**
   * By default, every operation runs for every PAK.
   */
  @Override
  public boolean shouldRun(final String pakID, final OrchestratorRunType orchestratorRun) {
    //Subclasses may override to filter which PAKs they run for
    return true;
  }

  
 
  /**
   * Final, so every operation polls the same way: fetch each slice's status and judge it against
   * this operation's expected state.
   */
  @Override
  public final boolean completed(final String pakID, final Collection<String> slices) {
    HttpMapResponse[] responses = this.pakService.findStatusForSlices(pakID, slices);
    ClusterPollResult pollResult = check(pakID, getExpectedState(), responses);
    actionLog.trace("pakID="+pakID+", expectedState="+getExpectedState()+", pollResult="+pollResult);
    return pollResult.isOperationSuccessfulAcrossSlices();
  }
  


  /** Having received responses from calling the pak_manager, we check our
   * result to both determine if we've successfully completed the state and if
   * there's one or more failures of the operation.
   * 
   * @param pakID for the pak -- not null
   * @param expectedState -- the state each slice is expected to have reached
   * @param responses from the pak_manager
   * @return the poll result across all slices
   * @throws PakInstallFailedException -- On a PAK install status of "failed" 
   * 
   */
  static ClusterPollResult check(final String pakID, final PakState expectedState, final HttpMapResponse[] responses) throws PakInstallFailedException {
    // Each response is judged on its own. A slice that is not yet as expected is only logged, so
    // the check can be repeated on the next poll.
    final ClusterPollResult result = new ClusterPollResult(responses.length);     
    for (final HttpMapResponse response : responses) {
      // We check expectedState and install status to see if done.  We check 
      // installStatus to see if there is a failure          
      boolean sliceAsExpected = false;
      // A non-200 response leaves the slice counted as not yet done rather than failing the PAK.
      if (response.getHttpCode() == 200) {
        try {
          final Status sliceStatus = Status.valueOf(response.getDocument());
          // One failed slice aborts the whole check with an exception, and the remaining responses
          // are not examined.
          if (sliceStatus.getInstallStatus().equals(InstallStatus.FAILED)) {
            throw new PakInstallFailedException(pakID, response);
          }
          // Any state at or past the expected one counts, following PakState ordering, so a slice
          // that has already moved on still passes.
          if (sliceStatus.getState().compareTo(expectedState) >= 0) {
            sliceAsExpected = true;          
          }                                          
        } catch (final IllegalArgumentException e) {
          // An unparseable status document counts as not done, not as a failure.
          actionLog.warn("Received bad json="+response.getDocument());
        }
      }
      if (sliceAsExpected) {
        result.pegOperationSuccessful();
      } else {
        actionLog.debug("slice not in expected state of " + expectedState + 
                   ", response=" + response);        
      }      
    }
    return result;
  }
  

  
  public PakService getPakService() {
    return pakService;
  }
  public PakUpgradeOperation setPakService(PakService pakService) {
    this.pakService = pakService;
    return this;
  }

 }

/* Stand-in for the native sentence-parsing library com.pellatec.parse (its SWIG wrappers and the .so are absent): plain Java. */
package com.pellatec.parse;

public abstract class GnssOutputListener {
    public void OnGnssLocationCallBack(GnssLocationData locationData) {}
    public void OnGnssRefStationCallBack(GnssRefStationData refStation) {}
    public void OnGnssPoseSensorCallBack(GnssPoseSensorData poseData) {}
    public void OnGnssSateInfoBack(GnssSateInfoList sateInfoList) {}
    public void OnRtkRespondBack(String sentence) {}
    public void OnRtkRespondBack(boolean success, RtkCommandType type, RtkCommandNode node, String lastCommand) {}
}

/*
 * Pairs a trailer pose, built from three values, with a score. The constructor replaces both field
 * initialisers, and the setters store the given objects without copying.
 */
package com.quatelor.roboticsAPI.navigation;

public class TrailerPoseWithScore {
    
    private NavigationPose _pose = new NavigationPose();

    private Double _score = 0.0;

    public TrailerPoseWithScore(Double x, Double y, Double z, Double score) {
      this._pose = new NavigationPose(x,y,z);
      this._score = score;
    }
    
    public void setPose(NavigationPose pose) {
        this._pose = pose;
    }

    public NavigationPose getPose() {
        return this._pose;
    }

    public void setScore(Double score) {
        this._score = score;
    }

    public Double getScore() {
        return this._score;
    }

}

// Stands in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.model.VideoOptionModel (not served): one player option,
// which the stand-in player, having no decoder, does not read.
package com.shuyu.gsyvideoplayer.model;

public class VideoOptionModel {

    public VideoOptionModel(int category, String name, int valueInt) {
    }
}

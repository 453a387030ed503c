package com.iqiyi.dataloader.video.community;

public interface CommunityDataSource {
}

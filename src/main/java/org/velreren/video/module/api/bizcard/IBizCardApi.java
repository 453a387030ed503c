package org.velreren.video.module.api.bizcard;

import org.velreren.annotation.module.v2.ModuleApi;

/**
 * <p>描述：手刺API</p>
 */
@ModuleApi(id = 125829120, name = "biz_card")
public interface IBizCardApi {
}

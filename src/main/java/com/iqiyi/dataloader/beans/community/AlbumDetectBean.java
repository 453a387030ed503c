package com.iqiyi.dataloader.beans.community;

/**
 * Content check result that the create-album call returns beside the album (CreateAlbumBean's
 * detect). No caller reads its fields yet; it is parsed as an empty object.
 */
public class AlbumDetectBean {
}

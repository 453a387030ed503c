package com.iqiyi.dataloader.comment;

// Common type of the comment data sources
interface CommentRepository
{
}

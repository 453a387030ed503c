package com.velreren.qyui.style.render.manager

/**
 * Marks a style-change observer that re-renders views: the style provider manager tells these
 * after every plain observer (the styles themselves) has taken the new provider.
 */
interface DeleteAction

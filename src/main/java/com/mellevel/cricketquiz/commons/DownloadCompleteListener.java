/*
 * Callbacks that report a finished download by list position or quiz title, or its failure.
 */
package com.mellevel.cricketquiz.commons;

public interface DownloadCompleteListener {
    void callback(int position);
    void callback(String quizTitle);
    void Downloadfailed();
}

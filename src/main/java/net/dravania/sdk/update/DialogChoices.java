/*
 * Result codes the update dialog passes to UpdateManager.handleDownloadResult.
 */
package net.dravania.sdk.update;

/**
 * 对应弹窗的选项
 */
public interface DialogChoices {
    int CHOICE_INSTALL = 1;
    int CHOICE_CANCEL = 2;
}

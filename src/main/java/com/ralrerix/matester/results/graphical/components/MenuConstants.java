/*
 * Shared constants for the results window's menus and tool box, kept in an interface so that
 * implementing classes can use them without qualification. The integers pick a view mode, and the
 * IDS_ strings name menu, tool and note entries. The key strokes give the Ctrl shortcuts. The
 * remaining strings are action commands for the base and target note panels.
 */
package com.ralrerix.matester.results.graphical.components;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public interface MenuConstants {
  /* ** view mode ** */
  public static final int HORIZONTAL_VIEW = 1;

  public static final int VERTICAL_VIEW = 2;

  public static final int OVERLAP_VIEW = 3;

  /**
   * The four view modes hold the distinct values 1 to 4; any new mode needs a value not yet taken,
   * or code comparing modes would confuse the two.
   */
  public static final int ALONE_VIEW = 4;

  /* ** FILE MENU ** */
  public static final String TOOL_MNU_FILE = "IDS_CMDMGR_MENU_FILE";

  public static final String TOOL_FILE_CREATE_TEST = "IDS_MATESTER_CREATE_TEST";

  public static final String TOOL_FILE_LOAD_TEST = "IDS_MATESTER_LOAD_TEST";

  public static final String TOOL_FILE_LOAD_RESULTS = "IDS_MATESTER_OPEN_TEST_RESULTS";
  
  public static final String TOOL_FILE_VIEW_HTML = "IDS_MATESTER_VIEW_HTML_OUTPUT";
  
  public static final String TOOL_FILE_EXIT = "IDS_CMDMGR_MENU_EXIT";

  
  /* ** VIEW MENU ** */
  public static final String TOOL_MNU_VIEW = "IDS_MNUVIEW";

  public static final String TOOL_TEST_SUMMARY = "IDS_MATESTER_TEST_SUMMARY";

  public static final String TOOL_CUSTOM_TAGS = "IDS_MATESTER_MN_CUSTOM_TAGS";

  /* ** RUN MENU ** */
  public static final String TOOL_MNU_RUN = "IDS_MATESTER_RUN";

  /**
   * Despite its FILE prefix this entry is grouped under the run menu, next to the rerun-item
   * entry.
   */
  public static final String TOOL_FILE_RERUN_TEST = "IDS_MATESTER_RERUN_TEST";
  
  public static final String TOOL_RUN_RERUN_ITEM = "IDS_MATESTER_RERUN_ITEM";

  public static final String TOOL_EXEC_RESUME = "IDS_MATESTER_RESUME";

  public static final String TOOL_EXEC_PAUSE = "IDS_CMDMGR_MAEXEC_PAUSE";
  
  /* ** WINDOWS MENU *** */
  public static final String TOOL_MNU_WINDOWS = "IDS_CMDMGR_MENU_WINDOW";

  public static final String TOOL_WINDOWS_OVERLAP = "IDS_MATESTER_OVERLAP";
  
  public static final String TOOL_WINDOWS_OVERLAP_TOOLTIP = "IDS_MATESTER_OVERLAP_TOOLTIP";

  public static final String TOOL_WINDOWS_HORIZONTAL = "IDS_CMDMGR_MENU_TILE_HORIZONTAL";

  public static final String TOOL_WINDOWS_HORIZONTAL_TOOLTIP = "IDS_MATESTER_HORIZONTAL_TOOLTIP";
  
  public static final String TOOL_WINDOWS_VERTICAL = "IDS_CMDMGR_MENU_TILE_VERTICAL";

  public static final String TOOL_WINDOWS_VERTICAL_TOOLTIP = "IDS_MATESTER_VERTICAL_TOOLTIP";
  
  public static final String TOOL_WINDOWS_SWAP = "IDS_MATESTER_SWAP";

  /* ** HELP MENU *** */
  public static final String TOOL_MNU_HELP = "IDS_HELP";

  /**
   * TOOL_HELP_HELP holds the same string as TOOL_MNU_HELP, so any code comparing these strings
   * cannot tell the two apart.
   */
  public static final String TOOL_HELP_HELP = "IDS_HELP";

  public static final String TOOL_HELP_CONTENTS = "IDS_CMDMGR_CONTENTS_AND_INDEX";

  public static final String TOOL_HELP_ABOUT = "IDS_CMDMGR_MENU_ABOUT";

  /* * COPY MODULE * */
  public static final String TOOL_COPY = "IDS_MNUEDIT_COPY";

  /* * TOOL BOX MENU * */
  public static final String TOOLBOX_PREVDIF = "IDS_MATESTER_PREVIOUS";

  public static final String TOOLBOX_NEXTDIF = "IDS_MATESTER_NEXT";

  public static final String TOOLBOX_ZOOM_IN = "IDS_MATESTER_ZOOMIN";

  public static final String TOOLBOX_ZOOM_OUT = "IDS_MATESTER_ZOOMOUT";

  public static final String TOOLBOX_DECREASE_RADIUS = "IDS_MATESTER_DECREASE_RADIUS";

  public static final String TOOLBOX_INCREASE_RADIUS = "IDS_MATESTER_INCREASE_RADIUS";

  /**
   * Unlike the IDS_MATESTER_ keys around it, this value comes from another IDS_ group.
   */
  public static final String TOOL_SELECT_ALL = "IDS_TESTODBC_SELECT_ALL_QUERY";

  /**
   * These two values do not start with IDS_, unlike the other tool box entries.
   */
  public static final String TOOLBOX_SWAP_FIT = "SWAP_FIT_COMMAND";

  public static final String TOOLBOX_SHOW_HIDE = "SHOW_HIDE_COMMAND";

  public static final String TOOLBOX_FIT_CONTENTS = "IDS_MATESTER_FIT_TO_CONTENTS";

  public static final String TOOLBOX_FIT_WINDOW = "IDS_MATESTER_FIT_TO_WINDOW";

  public static final String TOOLBOX_SHOW_DIFFERENCE = "IDS_MATESTER_SHOW_DIFFERENCE";

  public static final String TOOLBOX_HIDE_DIFFERENCE = "IDS_MATESTER_HIDE_DIFFERENCE";

  public static final String TOOLBOX_SHOW_ALL_DIFFERENCES = "IDS_MATESTER_SHOW_ALL_DIFFERENCES";

  public static final String TOOLBOX_INDIVIDUAL_DIFFERENCE = "IDS_MATESTER_INDIVIDUAL_DIFFERENCE";

  public static final String TOOLBOX_GOTODIF = "IDS_MATESTER_GOTO";

  //shortcuts
  public static final KeyStroke KEYSTROKE_NEW_TEST = KeyStroke.getKeyStroke(
      KeyEvent.VK_N, InputEvent.CTRL_MASK);
  
  /**
   * Each shortcut is a letter held with Ctrl: N, L, O, T, R and I. All six letters differ, so no
   * two shortcuts share a key stroke, and a new one needs an unused letter.
   */
  public static final KeyStroke KEYSTROKE_LOAD_TEST = KeyStroke.getKeyStroke(
      KeyEvent.VK_L, InputEvent.CTRL_MASK);
  
  public static final KeyStroke KEYSTROKE_OPEN = KeyStroke.getKeyStroke(
      KeyEvent.VK_O, InputEvent.CTRL_MASK);
  
  public static final KeyStroke KEYSTROKE_VIEWHTML = KeyStroke.getKeyStroke(
      KeyEvent.VK_T, InputEvent.CTRL_MASK);
  
    public static final KeyStroke KEYSTROKE_RERUN_TEST = KeyStroke.getKeyStroke(
      KeyEvent.VK_R, InputEvent.CTRL_MASK);
    
    public static final KeyStroke KEYSTROKE_RERUN_ITEM = KeyStroke.getKeyStroke(
        KeyEvent.VK_I, InputEvent.CTRL_MASK);
    

  /* note resources */
  public static final String NOTE_EDIT = "IDS_MNUEDIT";

  /**
   * These are note-panel label keys; the matching CMD_ values below are the commands such controls
   * fire.
   */
  public static final String NOTE_REFRESH = "IDS_UTILS_REFRESH";

  public static final String NOTE_SUBMIT = "IDS_TESTODBC_SUBMIT";

  public static final String NOTE_OK = "IDS_OK";

  public static final String NOTE_CANCEL = "IDS_UTILS_CANCEL";

  /* action commands for the base and target notes */
  public static final String CMD_BASE_NOTE_EDIT = "editBaseNote";

  /**
   * Command values are plain words, unlike the IDS_ keys, and all ten differ, so a single listener
   * can tell every note action apart by its string.
   */
  public static final String CMD_BASE_NOTE_REFRESH = "refreshBaseNote";

  public static final String CMD_BASE_NOTE_SUBMIT = "submitBaseNote";

  public static final String CMD_BASE_NOTE_OK = "okBaseNote";

  public static final String CMD_BASE_NOTE_CANCEL = "cancelBaseNote";

  /**
   * The target set mirrors the base set, with Target in place of Base in every value, so each base
   * command has a target counterpart.
   */
  public static final String CMD_TARGET_NOTE_EDIT = "editTargetNote";

  public static final String CMD_TARGET_NOTE_REFRESH = "refreshTargetNote";

  public static final String CMD_TARGET_NOTE_SUBMIT = "submitTargetNote";

  public static final String CMD_TARGET_NOTE_OK = "okTargetNote";

  public static final String CMD_TARGET_NOTE_CANCEL = "cancelTargetNote";

}

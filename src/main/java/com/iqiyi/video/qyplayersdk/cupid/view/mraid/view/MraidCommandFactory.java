/*
 * Turns the name of an MRAID command sent from JavaScript into a command object bound to its
 * arguments and the MraidView. The name is matched exactly against the texts in
 * MraidJavascriptCommand, and each known constant maps to one command class. An unrecognised name
 * yields null.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.mraid.view;

import java.util.Map;

/**
 * Factory that creates an object representing an MRAID command from a String
 * containing the MRAID command text.
 *
 */
class MraidCommandFactory {

  /**
   * Because this field is protected and not final, code in the package can replace it with a
   * subclass that overrides createCommand, and create will then use that subclass.
   */
  protected static MraidCommandFactory instance = new MraidCommandFactory();

  public static MraidCommand create(String command, Map<String, String> args,
      MraidView view) {
    return instance.createCommand(command, args, view);
  }

  protected MraidCommand createCommand(String command,
      Map<String, String> args, MraidView view) {

    MraidCommand mraidCommand = null;
    MraidJavascriptCommand javascriptCommand = MraidJavascriptCommand
        .fromCommand(command);

    // For example, "send" matches SEND_MSG and yields a SendMsgCommand. "useCustomClose" matches
    // nothing, because the stored text is "usecustomclose", so it becomes UNSPECIFIED and no case
    // applies.
    switch (javascriptCommand) {
    case CLOSE:
      mraidCommand = new CloseCommand(args, view);
      break;
    case EXPAND:
      mraidCommand = new ExpandCommand(args, view);
      break;
    case USECUSTOMCLOSE:
      mraidCommand = new UseCustomCloseCommand(args, view);
      break;
    case OPEN:
      mraidCommand =  new OpenCommand(args, view);
      break;
    case RESIZE:
      mraidCommand = new ResizeCommand(args, view);
      break;
    case PLAY_VIDEO:
      mraidCommand = new PlayVideoCommand(args, view);
      break;
    case STORE_PICTURE:
      mraidCommand =  new StorePictureCommand(args, view);
      break;
    case GET_CURRENT_POSITION:
      mraidCommand = new GetCurrentPositionCommand(args, view);
      break;
    case GET_DEFAULT_POSITION:
      mraidCommand =  new GetDefaultPositionCommand(args, view);
      break;
    case GET_MAX_SIZE:
      mraidCommand = new GetMaxSizeCommand(args, view);
      break;
    case GET_SCREEN_SIZE:
      mraidCommand =  new GetScreenSizeCommand(args, view);
      break;
    case CREATE_CALENDAR_EVENT:
      mraidCommand = new CreateCalendarEventCommand(args, view);
      break;
      
      case SET_RESIZE_PROPERTIES:
            mraidCommand = new SetResizePropertiesCommand(args, view);
            break;
      case GET_RESIZE_PROPERTIES:
           mraidCommand = new GetResizePropertiesCommand(args, view);
           break;
    case SEND_MSG:
        mraidCommand =  new SendMsgCommand(args, view);
    }
    // Null when the name was not recognised, including null and empty names, which map to
    // UNSPECIFIED; callers must check the result before using it.
    return mraidCommand;
  }

  enum MraidJavascriptCommand {
    CLOSE("close"), EXPAND("expand"), USECUSTOMCLOSE("usecustomclose"), OPEN(
        "open"), RESIZE("resize"), GET_RESIZE_PROPERTIES("getResizeProperties"),SET_RESIZE_PROPERTIES("setResizeProperties"),PLAY_VIDEO(
        "playVideo"), STORE_PICTURE("storePicture"), GET_CURRENT_POSITION(
        "getCurrentPosition"), GET_DEFAULT_POSITION("getDefaultPosition"), GET_MAX_SIZE(
        "getMaxSize"), GET_SCREEN_SIZE("getScreenSize"), CREATE_CALENDAR_EVENT(
        "createCalendarEvent"),SEND_MSG("send"), UNSPECIFIED("");

    private String mCommand;

    MraidJavascriptCommand(String command) {
      mCommand = command;
    }

    /**
     * Scans all constants in order with a case-sensitive comparison. A null command matches none,
     * since equals on a non-null text returns false, and so yields UNSPECIFIED.
     */
    private static MraidJavascriptCommand fromCommand(String command) {
      for (MraidJavascriptCommand c : MraidJavascriptCommand.values()) {
        if (c.mCommand.equals(command)) {
          return c;
        }
      }
      return UNSPECIFIED;
    }

    String getCommand() {
      return mCommand;
    }
  }
}

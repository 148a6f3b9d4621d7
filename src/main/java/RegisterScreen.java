/*
 * Runs the activation dialog: a form takes a code, the code is sent as a query string through the
 * HttpConnection object, and the reply leads either to a wrong-code form or to storing REGISTER as
 * 1 and opening Splash's main menu. Connection failures lead to a retry/exit form that resends the
 * last query. Every form built here sends its commands back to this object, and the forms replace
 * one another on AppMidlet.m_Display. The Test Trial command skips registration and opens the main
 * menu without storing anything.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class RegisterScreen implements CommandListener{

    public HttpConnection connection;
    public String requestQuery;
    private Splash splash;
    public Form form;
    private TextField codeField;
    /**
     * Default target; the Register-URL application property replaces it in the constructor when
     * present.
     */
    public String url = "http://203.0.113.10/ts/check_code.php";

    public Command registerCommand = new Command("Register", Command.BACK, 1);
    public Command testCommand = new Command("Test Trial", Command.BACK, 1);    
    public Command retryCommand = new Command("Retry", Command.BACK, 1);
    public Command exitCommand = new Command("Exit", Command.BACK, 1);
    public Command backCommand = new Command("Back", Command.BACK, 1);

    public RegisterScreen(Splash splash) {
        this.splash = splash;
        String address = splash.midlet.getAppProperty("Register-URL");
        if (address != null)
            url = address;
        connection = new HttpConnection(this);
    }

    private void sendRequest(String queryString) {
        try {
            // Every '|' in the query becomes '*' before sending, and any exception from sending is
            // only printed.
            queryString = queryString.replace('|', '*');
            connection.send(queryString, this);
        } catch (Exception e) {
            System.out.println("sendRequest: " + e);
        }
    }

    public final void onResponse(String result) {
       
       System.out.println("Response : " + result);
       // Replies shorter than two characters are ignored, and so are replies whose two-character
       // prefix is not RE.
       if(result == null || result.length() <= 1)
           return;

       String code = result.substring(0, 2);
       result = result.substring(2, result.length());

       if(code.equals("RE"))
       {
            // The text after the prefix is read as a number: "RE0" gives 0 and shows the
            // wrong-code form, "RE1" gives 1 and registers, and other values do nothing.
            int value = Integer.parseInt(result);
            if(value == 0)
            {
                showWrongCode();
                return;
            }else if(value == 1)
            {
                // Splash checks this stored flag when a key leaves the splash image, so later runs
                // skip this form.
                RecordStorage.saveInt("REGISTER", 1);
                splash.showMainMenu();      
                AppMidlet.m_Display.setCurrent(splash);
            }
       }
    }

    public final void onConnectionError() {
        showConnectionError();
    }
   
    private void showConnectionError() {
        form = new Form("Error");
        form.append("Connection problem ! Please check your GPRS connection.");
        form.addCommand(retryCommand);
        form.addCommand(exitCommand);
        form.setCommandListener(this);
        AppMidlet.m_Display.setCurrent(form);
    }

    private void showWrongCode() {
        form = new Form("Error");
        form.append("Wrong code ! Please check your input !");
        form.addCommand(backCommand);
        form.setCommandListener(this);
        AppMidlet.m_Display.setCurrent(form);
    }

    public final void showRegisterForm() {

        form = new Form("Kakuro");
        codeField = new TextField("Activation Code :", null, 50, TextField.ANY);
        form.append(codeField);
       
        form.addCommand(registerCommand);        
        form.addCommand(testCommand);
        form.setCommandListener(this);
        AppMidlet.m_Display.setCurrent(form);
    }

    public final void commandAction(Command c, Displayable d) {
        handleCommand(c);
    }

    private void handleCommand(Command c) {

        if (c == this.backCommand) {
            showRegisterForm();
            return;
        } else if (c == this.retryCommand) {
            form = new Form("Register");
            form.append("Connecting to server... Please wait...");
            AppMidlet.m_Display.setCurrent(form);  
            sendRequest(requestQuery);
            return;
        } else if (c == this.exitCommand) {
            splash.midlet.Cikis();
            return;
        } else if (c == this.registerCommand) {
            // Input is trimmed and upper-cased, so " ab12 " is sent as ?code=AB12; a blank result
            // only shows a 2000 ms alert.
            String strCode = codeField.getString();
            strCode = strCode.trim();
            strCode=strCode.toUpperCase();
            if(strCode.equals(""))
            {
                 Alert alert = new Alert("Error", "Wrong code ! Please check your input !", null, null);
                 alert.setTimeout(2000);
                 AppMidlet.m_Display.setCurrent(alert);
                 return;
            }

            form.removeCommand(this.registerCommand);
            form = new Form("Register");
            form.append("Connecting to server... Please wait...");
            AppMidlet.m_Display.setCurrent(form);

            // Kept so the Retry command can resend the same query after a connection error.
            requestQuery = "?code="+strCode;
            
            sendRequest(requestQuery);
            return;
         }else if (c == this.testCommand) {
          
            // Opens the menu with REGISTER not stored, so the activation form appears again the
            // next time the splash screen gets a key.
            splash.showMainMenu();
            AppMidlet.m_Display.setCurrent(splash);
            return;
         }
    }

}

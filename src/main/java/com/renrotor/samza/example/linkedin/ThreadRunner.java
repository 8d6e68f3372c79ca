package com.renrotor.samza.example.linkedin;

public class ThreadRunner implements Runnable {

    String url;
    
    public ThreadRunner(String url) {
        this.url = url;
    }
    
    public void run() {
        Processing process = new Processing();
        process.inspect(url);        
    }
}
